/*
 * Loads the stream data headers selected by the upload query for the current organization and maps
 * them to models.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher

internal class LoadStreamDataHeadersToUpload(
    private val connector: ClientDatabaseConnector
) {
    suspend operator fun invoke() = connector.runCatchingOnDispatcher {
        // The organization is read from currentOrgId when the call runs.
        connector.dbRecordData.loadStreamDataHeadersToUpload(
            connector.currentOrgId.value
        ).executeAsList().map { it.toModel() }
    }
}
