/*
 * Deletes the NIBP result keyed by record id and time inside a record-data transaction, returning
 * the outcome as a Result.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import java.util.UUID

internal suspend fun ClientDatabaseConnector.deleteNibpResult(
    recordId: UUID,
    nibpResultTime: Long
): Result<Unit> = runCatchingOnDispatcher {
    dbRecordData.transaction {
        // The open transaction scope is passed to the transaction object, so its work runs inside
        // this transaction.
        DeleteNibpResultTransaction(this@deleteNibpResult, recordId, nibpResultTime)(this)
    }
}
