package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import query.Transaction

import vet.inpulse.core.models.model.RecordDataType

private class DeleteNibpResultTransaction(
    private val connector: ClientDatabaseConnector,
    private val recordId: UUID,
    private val nibpResultTime: Long,
) : (Transaction) -> Unit {
    override fun invoke(transaction: Transaction) {
        // Flags the result as deleted instead of removing it, matched by record id and result
        // time.
        connector.dbRecordData.updateDeleteStatusFromNibpResult(true, recordId, nibpResultTime)
        connector.updateRecordDataHeader(recordId, RecordDataType.NIBP_RESULT)
    }
}
