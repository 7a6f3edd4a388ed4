package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import app.cash.sqldelight.TransactionWithoutReturn as TransactionWithoutReturning

import vet.inpulse.core.models.model.RecordDataType

internal class UpdateRecordDataTransaction(
    private val connector: ClientDatabaseConnector,
    private val recordId: UUID,
    private val type: RecordDataType,
    private val lastModified: Long,
    private val dataList: Collection<*>
) : (TransactionWithoutReturning) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturning) {
        // Clearing first leaves only the new list; the header's lastModified changes only after
        // both steps finish.
        clearAllDataFromRecord(type, connector, recordId)
        saveAllNewData(dataList, connector, recordId)
        connector.updateRecordDataHeader(recordId, type, lastModified)
    }
}
