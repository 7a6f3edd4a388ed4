package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

internal suspend fun ClientDatabaseConnector.deleteNibpResult(
    recordId: UUID,
    nibpResultTime: Long
): Result<Unit> = runCatchingOnDispatcher {
    dbRecordData.transaction {
        // A result is identified by its record id together with its time.
        deleteNibpResultTransaction(this@deleteNibpResult, recordId, nibpResultTime)
    }
}
