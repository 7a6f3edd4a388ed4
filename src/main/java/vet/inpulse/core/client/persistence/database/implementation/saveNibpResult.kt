package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.NibpResultElement

internal suspend fun ClientDatabaseConnector.saveNibpResult(
    nibpResult: NibpResultElement,
    recordId: UUID
): Result<Unit> = runCatchingOnDispatcher {
    // The result's writes run in one dbRecordData transaction and commit or roll back together.
    dbRecordData.transaction {
        saveNibpResultTransaction(this@saveNibpResult, nibpResult, recordId)
    }
}
