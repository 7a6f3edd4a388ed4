/*
 * Deletes one stream data header from the record database, matched by the record id, stream id and
 * stream type that the given header carries.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import vet.inpulse.core.models.streams.StreamDataHeader

internal class DeleteStreamDataHeader(
    private val connector: ClientDatabaseConnector,
    private val header: StreamDataHeader
) {
    /**
     * Only recordId, streamId and streamType are read from the header for matching.
     */
    suspend operator fun invoke() = connector.runCatchingOnDispatcher {
        connector.dbRecordData
            .deleteStreamDataHeaderFromRecord(
                recordId = header.recordId,
                streamId = header.streamId,
                streamType = header.streamType
            )
    }
}
