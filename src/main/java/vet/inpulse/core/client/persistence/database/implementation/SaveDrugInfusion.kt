package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import vet.inpulse.core.models.model.DrugInfusionElement

/**
 * Returns Unit rather than the infusion, because nothing in the infusion is assigned here.
 */
internal suspend fun ClientDatabaseConnector.saveDrugInfusion(infusion: DrugInfusionElement, recordId: UUID): Result<Unit> {
    return withContext(Dispatchers.IO) {
        try {
            dbRecordData.transaction {
                saveDrugInfusionTransaction(this, infusion, recordId)
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
