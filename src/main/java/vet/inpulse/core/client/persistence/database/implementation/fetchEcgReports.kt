package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.EcgReport

/**
 * Fetches all ECG reports or specified from their id
 *
 * @param ids the ids of the ECG reports to fetch. If null, fetches all ECG reports
 */
internal suspend fun ClientDatabaseConnector.fetchEcgReports(
    ids: Collection<UUID>? = null,
): Result<List<EcgReport>> =
    try {
        // An empty collection still takes the id query. Only null loads all reports, scoped to the
        // current organization.
        val reports = ids?.let {
            dbEntities.loadEcgReports(it).executeAsList()
        } ?: dbEntities.loadAllEcgReports(currentOrgId.value).executeAsList()

        Result.success(reports.map { it.toModel() })
    } catch (e: Exception) {
        Result.failure(e)
    }
