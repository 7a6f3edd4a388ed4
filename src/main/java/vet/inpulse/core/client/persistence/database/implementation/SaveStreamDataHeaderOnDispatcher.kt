/*
 * Saves a stream data header through the connector with a SaveStreamDataHeaderMapping built from
 * that same header, returning the connector's header or the caught exception as a Result.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.core.models.streams.StreamDataHeader

internal class SaveStreamDataHeaderOnDispatcher(
    private val database: ClientDatabaseConnector,
    private val dataHeader: StreamDataHeader
) {
    suspend fun executeOperation(): Result<StreamDataHeader> = try {
        Result.success(database.saveStreamDataHeader(dataHeader, SaveStreamDataHeaderMapping(dataHeader)))
    } catch (e: Exception) {
        Result.failure(e)
    }
}
