/*
 * A transaction body, taking the SQLDelight transaction, that deletes one monitor event by its id
 * and then updates the given record's data header for the monitor event type.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import app.cash.sqldelight.TransactionWithoutReturn

import vet.inpulse.core.models.model.RecordDataType

internal class DeleteMonitorEventTransaction(
    private val connector: ClientDatabaseConnector,
    private val eventId: UUID,
    private val recordId: UUID,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        connector.dbRecordData.deleteMonitorEvent(eventId)
        connector.updateRecordDataHeader(recordId, RecordDataType.MONITOR_EVENT)
    }
}
