/*
 * Loads a single ECG record item by id and builds the EcgRecordItem domain object, reporting
 * errors through Result.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.client.persistence.domain.EcgRecordItem

/**
 * Fetches a ECG record item from its id
 *
 */
internal suspend fun ClientDatabaseConnector.fetchEcgRecordItem(
    id: UUID,
): Result<EcgRecordItem> =
    try {
        val entity = dbEntities.loadEcgRecordItem(id).executeAsOne()
        // Unlike fetchEcgRecord, the conversion here also takes the connector's stringsRepository.
        Result.success(entity.toModel(stringsRepository))
    } catch (e: Exception) {
        Result.failure(e)
    }
