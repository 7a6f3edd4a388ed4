/*
 * Presents a flow of ECG record queries as a flow of converted item lists. Each collect call
 * collects the wrapped flow again through a new EcgRecordsCollector, so rows are converted once
 * per upstream emission for each collector.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.cash.sqldelight.Query
import vet.inpulse.core.client.persistence.database.EcgRecordEntityItem
import vet.inpulse.core.client.persistence.domain.EcgRecordItem

class EcgRecordsFlow(private val flow: Flow<Query<EcgRecordEntityItem>>, private val connector: ClientDatabaseConnector): Flow<List<EcgRecordItem>> {
    override suspend fun collect(collector: FlowCollector<List<EcgRecordItem>>) {
        flow.collect(EcgRecordsCollector(collector, connector))
    }
}
