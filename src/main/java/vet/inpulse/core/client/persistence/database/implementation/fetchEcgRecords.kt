package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.EcgRecord

/**
 * Fetches all ecg records or specified from their id
 *
 * @param ids the ids of the ecg records to fetch. If null, fetches all ecg records
 */
internal suspend fun ClientDatabaseConnector.fetchEcgRecords(
    ids: Collection<UUID>? = null,
): Result<List<EcgRecord>> =
    try {
        // An empty collection still takes the id query. Only null loads all records, scoped to the
        // current organization.
        val entities = ids?.let {
            dbEntities.loadEcgRecords(it).executeAsList()
        } ?: dbEntities.loadAllEcgRecords(currentOrgId.value).executeAsList()

        Result.success(entities.map { it.toModel() })
    } catch (e: Exception) {
        Result.failure(e)
    }
