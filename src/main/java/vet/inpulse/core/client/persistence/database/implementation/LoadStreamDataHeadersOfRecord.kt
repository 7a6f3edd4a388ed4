/*
 * Loads every stream data header of one record as models; unlike the organization-wide load,
 * headers of UNKNOWN type are kept.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import java.util.UUID

internal class LoadStreamDataHeadersOfRecord(
    private val connector: ClientDatabaseConnector,
    private val recordId: UUID
) {
    suspend operator fun invoke() = connector.runCatchingOnDispatcher {
        connector.dbRecordData.loadAllStreamDataHeadersFromRecord(
            recordId = recordId
        ).executeAsList().map { it.toModel() }
    }
}
