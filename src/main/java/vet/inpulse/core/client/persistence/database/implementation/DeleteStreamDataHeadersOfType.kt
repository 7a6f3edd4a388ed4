/*
 * Deletes a record's stream data headers: with a stream type set, only headers of that type; with
 * a null type, every header of the record.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import java.util.UUID
import vet.inpulse.core.models.model.StreamDataType

internal class DeleteStreamDataHeadersOfType(
    private val connector: ClientDatabaseConnector,
    private val recordId: UUID,
    private val streamType: StreamDataType?
) {
    // Without a stream type, all headers of the record are deleted
    suspend operator fun invoke() = connector.runCatchingOnDispatcher {
        // With streamType set, the type-filtered delete runs inside let; the record-wide delete
        // after the elvis is the path for a null streamType.
        streamType?.let {
            connector.dbRecordData.deleteAllStreamDataHeadersFromRecordAndType(
                recordId = recordId,
                streamType = it
            )
        } ?: connector.dbRecordData.deleteAllStreamDataHeadersFromRecord(recordId)
    }
}
