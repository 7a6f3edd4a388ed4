package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

/**
 * Delete a drug infusion and its infusion step associated
 */
internal suspend fun ClientDatabaseConnector.deleteDrugInfusion(
    infusionId: UUID,
    recordId: UUID
): Result<Unit> =
    try {
        // noEnclosing = false allows running inside an already open transaction. A thrown error
        // rolls it back and becomes a failure.
        dbRecordData.transaction(noEnclosing = false, body = deleteDrugInfusionTransaction(infusionId,recordId))
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }
