package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import query.Transaction

import vet.inpulse.core.models.model.RecordDataType

/**
 * Deletes the event, then refreshes the record's monitor-event header in the same invocation.
 */
private class DeleteMonitorEventTransaction(
    private val connector: ClientDatabaseConnector,
    private val eventId: UUID,
    private val recordId: UUID,
) : (Transaction) -> Unit {
    override fun invoke(transaction: Transaction) {
        connector.dbRecordData.deleteMonitorEvent(eventId)
        connector.updateRecordDataHeader(recordId, RecordDataType.MONITOR_EVENT)
    }
}
