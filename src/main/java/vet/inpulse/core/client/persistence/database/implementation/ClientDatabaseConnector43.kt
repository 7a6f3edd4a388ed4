package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.models.model.StreamDataType

/**
 * A header is keyed by record, stream type and stream id together; exactly one must match.
 */
suspend fun ClientDatabaseConnector.loadStreamDataHeader(recordId: UUID, streamType: StreamDataType, streamId: String) = runCatchingOnDispatcher {
    dbRecordData.loadStreamDataHeader(recordId, streamType, streamId).executeAsOne().toModel()
}
