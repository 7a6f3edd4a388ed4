package vet.inpulse.core.client.persistence.implementation

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import vet.inpulse.core.models.model.DrugItem

/**
 * Turns any exception from the loads or the mapping, other than cancellation, into a failed Result.
 */
internal suspend fun ClientDataRepositoryImpl.listAllDrugItemsCatching(): Result<List<DrugItem>> = try {
    Result.success(coroutineScope { collectAllDrugItems() })
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    Result.failure(e)
}
