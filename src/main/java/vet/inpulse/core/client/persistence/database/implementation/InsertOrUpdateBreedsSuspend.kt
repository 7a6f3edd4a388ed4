/*
 * Wraps the breed upsert transaction in a Result. An exception thrown while inserting or updating
 * rolls back the whole batch and comes back as Result.failure instead of propagating.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.CoroutineScope
import vet.inpulse.core.models.model.Breed

internal class InsertOrUpdateBreedsSuspend(
    private val connector: ClientStaticDataDatabaseConnector,
    private val list: List<Breed>,
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<Unit> = try {
        connector.queries.transaction(false, InsertOrUpdateBreedsTransaction(list, connector))

        Result.success(Unit)
    } catch (exception: Exception) {
        Result.failure(exception)
    }
}
