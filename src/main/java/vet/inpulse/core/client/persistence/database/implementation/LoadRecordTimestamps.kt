/*
 * Finds a record's earliest timestamp by merging its first NIBP result timestamp with one value
 * taken from each of its stream data headers.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import java.util.UUID

internal class LoadRecordTimestamps(
    private val connector: ClientDatabaseConnector,
    private val recordId: UUID
) {
    // Earliest timestamp among the record's NIBP results and its stream data headers, or null if none
    suspend operator fun invoke() = connector.runCatchingOnDispatcher {
        // At most one NIBP timestamp is used; when there is none it becomes an empty list, so the
        // merge below still works.
        val timestampsFromNibp = connector.firstOrNull(
            connector.dbRecordData.loadFirstTimestampFromNibpResults(recordId)
        )?.let { listOf(it) } ?: emptyList()
        val timestampsFromStreamData = connector.dbRecordData
            .loadAllStreamDataHeadersFromRecord(
                recordId = recordId,
                mapper = FirstRecordStreamIdSelector
            ).executeAsList().map { it.toLong() }
        // For example, NIBP [500] and headers [300, 900] give 300; if both are empty the result is
        // null.
        timestampsFromNibp.plus(timestampsFromStreamData).minOrNull()
    }
}
