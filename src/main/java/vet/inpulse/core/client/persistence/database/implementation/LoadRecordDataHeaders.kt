/*
 * Loads the current organization's record-data headers as models, skipping the UNKNOWN kind, and
 * returns the list or the caught exception as a Result.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.core.models.model.RecordDataHeader
import vet.inpulse.core.models.model.RecordDataType

internal suspend fun ClientDatabaseConnector.loadRecordDataHeaders(): Result<List<RecordDataHeader>> {
    return try {
        val headers = dbRecordData.loadAllRecordDataHeaders(currentOrgId.value)
            .executeAsList()
            .filter { it.recordDataType != RecordDataType.UNKNOWN }
            .map { it.toModel() }
        Result.success(headers)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
