/*
 * Flags rows as deleted through the record-keyed entities query, stamping the current epoch
 * milliseconds, and turns any thrown Exception into a failed Result instead of propagating it.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

internal class DeleteStatusFromRecordOnDispatcher(
    private val database: ClientDatabaseConnector,
    private val recordId: UUID
) {
    suspend fun executeOperation(): Result<Unit> = try {
        database.dbEntities.updateDeleteStatusFromRecord(true, System.currentTimeMillis(), recordId)
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
