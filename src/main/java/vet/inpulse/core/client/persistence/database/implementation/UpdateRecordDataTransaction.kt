/*
 * Replaces one record's data of a given type inside a SQLDelight transaction: stored rows of that
 * type are deleted, new elements are inserted, then the record's data header is stamped with
 * lastModified.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import app.cash.sqldelight.TransactionWithoutReturn as TransactionWithoutReturning

import vet.inpulse.core.models.model.DrugInfusionElement
import vet.inpulse.core.models.model.MonitorEventElement
import vet.inpulse.core.models.model.NibpResultElement
import vet.inpulse.core.models.model.RecordDataType

internal class UpdateRecordDataTransaction(
    private val connector: ClientDatabaseConnector,
    private val recordId: UUID,
    private val type: RecordDataType,
    private val lastModified: Long,
    private val dataList: Collection<*>
) : (TransactionWithoutReturning) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturning) {
        // Deleting before saving makes the call a full replacement rather than a merge.
        clearAllDataFromRecord(type, connector, recordId)
        saveAllNewData(dataList, connector, recordId)
        // The header update comes last, after the data it describes is written.
        connector.updateRecordDataHeader(recordId, type, lastModified)
    }
}

private fun clearAllDataFromRecord(type: RecordDataType, connector: ClientDatabaseConnector, recordId: UUID) = when (type) {
    RecordDataType.MONITOR_EVENT -> connector.dbRecordData.deleteAllMonitorEventsFromRecord(recordId)
    RecordDataType.DRUG_INFUSION -> connector.dbRecordData.deleteAllDrugInfusionsFromRecord(recordId)
    RecordDataType.NIBP_RESULT -> connector.dbRecordData.deleteAllNibpResultsFromRecord(recordId)
    // UNKNOWN deletes nothing, so new items are added beside existing rows.
    RecordDataType.UNKNOWN -> Unit
}

/**
 * Each item is saved by its own class, not by type; items of other classes are skipped.
 */
private fun saveAllNewData(dataList: Collection<*>, connector: ClientDatabaseConnector, recordId: UUID) =
    dataList.forEach { item ->
        when (item) {
            is MonitorEventElement -> connector.dbRecordData.saveMonitorEvent(item.toDbEntity(recordId))
            is DrugInfusionElement -> connector.dbRecordData.saveDrugInfusion(item.toDbEntity(recordId))
            is NibpResultElement -> connector.dbRecordData.saveNibpResult(item.toDbEntity(recordId))
        }
    }
