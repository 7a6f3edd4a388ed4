/*
 * Loads every stored drug combination, converts each row to the model with toModel, and returns
 * the list in a Result. A table with no rows gives an empty list, while a query or mapping
 * exception gives Result.failure.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.CoroutineScope
import vet.inpulse.core.models.model.DrugCombination

internal class LoadAllDrugCombinationsSuspend(private val connector: ClientStaticDataDatabaseConnector) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<DrugCombination>> = try {
        val combinations = connector.queries.loadAllDrugCombinations()
            .executeAsList()
            .map { entity ->
                entity.toModel()
            }

        Result.success(combinations)
    } catch (cause: Exception) {
        Result.failure(cause)
    }
}
