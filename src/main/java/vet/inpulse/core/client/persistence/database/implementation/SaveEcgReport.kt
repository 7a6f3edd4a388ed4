package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import vet.inpulse.core.models.model.EcgReport

internal suspend fun ClientDatabaseConnector.saveEcgReport(report: EcgReport, updateTimestamp: Boolean): Result<EcgReport> {
    return withContext(Dispatchers.IO) {
        try {
            val id = report.id ?: UUID.randomUUID()
            report.id = id

            if (updateTimestamp) {
                report.lastModified = System.currentTimeMillis()
            }

            // A null result means no row has this id yet, so the report is inserted; otherwise
            // that row is updated.
            with(dbEntities.ecgReportExists(id).executeAsOneOrNull()) {
                when (this) {
                    null -> dbEntities.insertEcgReport(report.toDbEntity())
                    else -> {
                        // Fields are listed by hand, so a new EcgReport field must be added here
                        // too or updates won't store it.
                        dbEntities.updateEcgReport(
                            report.reportDate,
                            report.cardiologistId,
                            report.conclusion,
                            report.comments,
                            report.analysis,
                            report.lastModified,
                            report.deleted,
                            id
                        )
                    }
                }
            }

            Result.success(report)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
