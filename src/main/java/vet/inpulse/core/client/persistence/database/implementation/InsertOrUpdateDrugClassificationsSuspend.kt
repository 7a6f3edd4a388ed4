/*
 * Runs the drug classification upsert as one transaction and converts the outcome to a Result. Any
 * exception rolls back every row of the batch and becomes Result.failure, while an empty list
 * simply succeeds.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.CoroutineScope
import vet.inpulse.core.models.model.Drug

internal class InsertOrUpdateDrugClassificationsSuspend(
    private val connector: ClientStaticDataDatabaseConnector,
    private val list: List<Drug.Classification>,
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<Unit> = try {
        connector.queries.transaction(false, InsertOrUpdateDrugClassificationsTransaction(list, connector))

        Result.success(Unit)
    } catch (exception: Exception) {
        Result.failure(exception)
    }
}
