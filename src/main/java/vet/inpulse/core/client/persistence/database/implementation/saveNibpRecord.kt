package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.NibpRecord

internal suspend fun ClientDatabaseConnector.saveNibpRecord(
    record: NibpRecord,
    updateTimestamp: Boolean
): Result<NibpRecord> = runCatchingOnDispatcher {
    // A missing id is generated and written back, so the returned record carries it.
    val id = record.id ?: UUID.randomUUID()
    record.id = id
    if (updateTimestamp) record.lastModified = System.currentTimeMillis()

    // All record writes share one transaction.
    dbEntities.transaction {
        saveNibpRecordTransaction(this@saveNibpRecord, id, record)
    }
    record
}
