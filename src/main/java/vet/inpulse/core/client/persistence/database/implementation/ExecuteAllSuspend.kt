/*
 * Runs a caller-supplied query operation on each list entry inside one SQLDelight transaction, so
 * the writes all commit together. If any call throws, the transaction rolls back and the exception
 * is returned as Result.failure.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.CoroutineScope
import vet.inpulse.core.client.persistence.database.StaticDataQueries

internal class ExecuteAllSuspend(
    private val connector: ClientStaticDataDatabaseConnector,
    private val list: List<*>,
    private val op: StaticDataQueries.(Any?) -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<Unit> = try {
        connector.queries.transaction(false) {
            list.forEach { entry ->
                connector.queries.op(entry)
            }
        }

        Result.success(Unit)
    } catch (cause: Exception) {
        Result.failure(cause)
    }
}
