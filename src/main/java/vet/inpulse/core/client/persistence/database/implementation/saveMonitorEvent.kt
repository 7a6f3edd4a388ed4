package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.MonitorEventElement

internal suspend fun ClientDatabaseConnector.saveMonitorEvent(
    event: MonitorEventElement,
    recordId: UUID
): Result<Unit> = runCatchingOnDispatcher {
    // The event's writes run in one dbRecordData transaction and commit or roll back together.
    dbRecordData.transaction {
        saveMonitorEventTransaction(this@saveMonitorEvent, event, recordId)
    }
}
