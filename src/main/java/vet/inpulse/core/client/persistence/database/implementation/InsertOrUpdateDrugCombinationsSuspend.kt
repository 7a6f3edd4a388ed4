/*
 * Executes the drug combination upsert transaction and reports it as a Result, turning any thrown
 * exception into Result.failure after the transaction has rolled back the entire list.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.CoroutineScope
import vet.inpulse.core.models.model.DrugCombination

internal class InsertOrUpdateDrugCombinationsSuspend(
    private val connector: ClientStaticDataDatabaseConnector,
    private val list: List<DrugCombination>,
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<Unit> = try {
        connector.queries.transaction(false, InsertOrUpdateDrugCombinationsTransaction(list, connector))

        Result.success(Unit)
    } catch (exception: Exception) {
        Result.failure(exception)
    }
}
