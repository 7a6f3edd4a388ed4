/*
 * Loads the stream data headers of one record that have the given stream type and maps each row to
 * its model.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import java.util.UUID
import vet.inpulse.core.models.model.StreamDataType

internal class LoadStreamDataHeadersOfRecordAndType(
    private val connector: ClientDatabaseConnector,
    private val recordId: UUID,
    private val streamType: StreamDataType
) {
    suspend operator fun invoke() = connector.runCatchingOnDispatcher {
        // streamType is non-null here, so the type-filtered query always runs, and an UNKNOWN type
        // is passed on unchanged.
        connector.dbRecordData.loadStreamDataHeadersFromRecordAndType(
            recordId = recordId,
            streamType = streamType
        ).executeAsList().map { it.toModel() }
    }
}
