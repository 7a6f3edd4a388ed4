package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ClientDatabaseConnector.deleteMonitorEvent(eventId: UUID, recordId: UUID): Result<Unit> {
    return withContext(Dispatchers.IO) {
        try {
            // Runs in one transaction; an exception rolls it back and comes back as a failure, not
            // thrown.
            dbRecordData.transaction {
                deleteMonitorEventTransaction(this, eventId, recordId)
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
