/*
 * Loads a single ECG record by id and maps the row to the EcgRecord model.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.EcgRecord

/**
 * Fetches a ECG record from its id
 *
 */
internal suspend fun ClientDatabaseConnector.fetchEcgRecord(
    id: UUID,
): Result<EcgRecord> =
    try {
        val entity = dbEntities.loadEcgRecord(id).executeAsOne()
        Result.success(entity.toModel())
    } catch (e: Exception) {
        // Query or mapping errors come back as a failure instead of propagating.
        Result.failure(e)
    }
