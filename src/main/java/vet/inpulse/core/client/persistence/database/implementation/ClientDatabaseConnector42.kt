package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

suspend fun ClientDatabaseConnector.loadRecordStart(recordId: UUID) = runCatchingOnDispatcher {
    // Gives null rather than throwing when the record has no start row.
    dbEntities.loadRecordStart(recordId).executeAsOneOrNull()
}
