package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import vet.inpulse.core.models.model.EcgRecord

internal suspend fun ClientDatabaseConnector.saveEcgRecord(record: EcgRecord, updateTimestamp: Boolean): Result<EcgRecord> {
    return withContext(Dispatchers.IO) {
        try {
            // A null id gets a fresh UUID written into the record, so later saves of this object
            // reuse it.
            val id = record.id ?: UUID.randomUUID()
            record.id = id

            // With false, the caller's lastModified is stored unchanged.
            if (updateTimestamp) {
                record.lastModified = System.currentTimeMillis()
            }

            dbEntities.transaction {
                saveEcgRecordTransaction(this, id, record)
            }

            Result.success(record)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
