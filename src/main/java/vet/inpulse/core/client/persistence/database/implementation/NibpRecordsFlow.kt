/*
 * Wraps a flow of NIBP record queries so that collectors receive converted item lists. Each
 * collect call puts a new NibpRecordsCollector around the caller's collector and suspends until
 * the wrapped flow completes or fails.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.cash.sqldelight.Query
import vet.inpulse.core.client.persistence.database.NibpRecordEntityItem
import vet.inpulse.core.client.persistence.domain.NibpRecordItem

class NibpRecordsFlow(private val flow: Flow<Query<NibpRecordEntityItem>>, private val connector: ClientDatabaseConnector): Flow<List<NibpRecordItem>> {
    override suspend fun collect(collector: FlowCollector<List<NibpRecordItem>>) {
        flow.collect(NibpRecordsCollector(collector, connector))
    }
}
