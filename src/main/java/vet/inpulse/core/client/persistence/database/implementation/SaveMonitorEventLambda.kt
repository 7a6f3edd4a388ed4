/*
 * Stores one monitor event under recordId and then refreshes that record's data header with the
 * event's type, in a form usable as a SQLDelight transaction body.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID
import app.cash.sqldelight.TransactionWithoutReturn
import vet.inpulse.core.models.model.MonitorEventElement

internal class SaveMonitorEventLambda(
    private val connector: ClientDatabaseConnector,
    private val event: MonitorEventElement,
    private val recordId: UUID,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        connector.dbRecordData.saveMonitorEvent(event.toDbEntity(recordId))
        connector.updateRecordDataHeader(recordId, event.type())
    }
}
