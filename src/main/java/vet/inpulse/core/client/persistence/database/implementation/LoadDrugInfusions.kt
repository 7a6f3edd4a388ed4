package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.DrugInfusionElement

internal suspend fun ClientDatabaseConnector.loadDrugInfusions(recordId: UUID): Result<List<DrugInfusionElement>> {
    return try {
        // A record with no infusions gives an empty list; query errors come back as a failure.
        val infusions = dbRecordData.loadAllDrugInfusionsFromRecord(recordId)
            .executeAsList()
            .map { it.toModel() }

        Result.success(infusions)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
