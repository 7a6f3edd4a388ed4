/*
 * A transaction body that marks the NIBP result at the given time as deleted instead of removing
 * its row, then updates the record's data header for the NIBP result type.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import app.cash.sqldelight.TransactionWithoutReturn

import vet.inpulse.core.models.model.RecordDataType

internal class DeleteNibpResultTransaction(
    private val connector: ClientDatabaseConnector,
    private val recordId: UUID,
    private val nibpResultTime: Long,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        connector.dbRecordData.updateDeleteStatusFromNibpResult(true, recordId, nibpResultTime)
        connector.updateRecordDataHeader(recordId, RecordDataType.NIBP_RESULT)
    }
}
