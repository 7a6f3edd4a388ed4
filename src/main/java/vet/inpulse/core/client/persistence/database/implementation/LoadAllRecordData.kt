/*
 * Loads every stored entry of one record-data kind for a record, converts each row to its model,
 * and returns the list or any thrown exception as a Result. The caller's T must match that kind's
 * model, because the unchecked cast does not check it here.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.RecordDataType

/// RECORD DATA ///////////////////////////////////////////////////////////////
@Suppress("UNCHECKED_CAST")
internal suspend fun <T : Any> ClientDatabaseConnector.loadAllRecordData(
    type: RecordDataType,
    recordId: UUID
): Result<List<T>> {
    return try {
        val data: List<T> = when (type) {
            RecordDataType.MONITOR_EVENT -> dbRecordData.loadAllMonitorEventsFromRecord(recordId)
                .executeAsList().map { it.toModel() as T }

            RecordDataType.DRUG_INFUSION -> dbRecordData.loadAllDrugInfusionsFromRecord(recordId)
                .executeAsList().map { it.toModel() as T }

            RecordDataType.NIBP_RESULT -> dbRecordData.loadAllNibpResultsFromRecord(recordId)
                .executeAsList().map { it.toModel() as T }

            // UNKNOWN runs no query and succeeds with an empty list.
            RecordDataType.UNKNOWN -> listOf()
        }
        Result.success(data)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
