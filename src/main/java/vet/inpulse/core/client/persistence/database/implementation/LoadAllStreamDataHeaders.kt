/*
 * Loads the stream data headers of the current organization as models and drops any whose stream
 * type is UNKNOWN.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.shared.all.utils.runCatchingOnDispatcher
import vet.inpulse.core.models.model.StreamDataType

internal class LoadAllStreamDataHeaders(
    private val connector: ClientDatabaseConnector
) {
    suspend operator fun invoke() = connector.runCatchingOnDispatcher {
        // currentOrgId is read at call time, so each call queries whichever organization is
        // current then.
        connector.dbRecordData.loadAllStreamDataHeaders(connector.currentOrgId.value).executeAsList()
            .filter { it.streamType != StreamDataType.UNKNOWN }
            .map { it.toModel() }
    }
}
