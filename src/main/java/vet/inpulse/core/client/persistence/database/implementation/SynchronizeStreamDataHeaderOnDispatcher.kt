/*
 * Runs the connector's internal stream header synchronization for one header and returns the
 * header it produces, turning any thrown Exception into a failed Result.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.core.models.streams.StreamDataHeader

internal class SynchronizeStreamDataHeaderOnDispatcher(
    private val database: ClientDatabaseConnector,
    private val dataHeader: StreamDataHeader
) {
    suspend fun executeOperation(): Result<StreamDataHeader> = try {
        Result.success(database.internalSynchronizeStreamDataHeader(dataHeader))
    } catch (e: Exception) {
        Result.failure(e)
    }
}
