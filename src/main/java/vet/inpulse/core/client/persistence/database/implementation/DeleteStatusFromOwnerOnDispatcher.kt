/*
 * Flags rows as deleted through the owner-keyed entities query, stamping the current epoch
 * milliseconds, and turns any thrown Exception into a failed Result instead of propagating it.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

internal class DeleteStatusFromOwnerOnDispatcher(
    private val database: ClientDatabaseConnector,
    private val ownerId: UUID
) {
    suspend fun executeOperation(): Result<Unit> = try {
        database.dbEntities.updateDeleteStatusFromOwner(true, System.currentTimeMillis(), ownerId)
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
