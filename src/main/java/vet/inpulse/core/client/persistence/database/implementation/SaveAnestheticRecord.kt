package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import vet.inpulse.core.models.model.AnestheticRecord

internal suspend fun ClientDatabaseConnector.saveAnestheticRecord(
    record: AnestheticRecord,
    updateTimestamp: Boolean
): Result<AnestheticRecord> {
    return withContext(Dispatchers.IO) {
        try {
            // The generated id goes into the caller's record and stays there even when saving
            // fails.
            val id = record.id ?: UUID.randomUUID()
            record.id = id

            if (updateTimestamp) {
                // Stamped before saving so the stored and returned times match.
                record.lastModified = System.currentTimeMillis()
            }

            dbEntities.transaction {
                saveAnestheticRecordTransaction(this, id, record)
            }

            Result.success(record)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
