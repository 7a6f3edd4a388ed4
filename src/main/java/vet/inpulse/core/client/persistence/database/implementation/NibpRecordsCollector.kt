/*
 * Runs each upstream SQLDelight query for NIBP record rows and emits them as one list of
 * NibpRecordItem, mapped with the connector's strings repository. The query executes on the
 * coroutine that calls emit, and zero rows give an empty list.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.flow.FlowCollector
import app.cash.sqldelight.Query
import vet.inpulse.core.client.persistence.database.NibpRecordEntityItem
import vet.inpulse.core.client.persistence.domain.NibpRecordItem

class NibpRecordsCollector(private val collector: FlowCollector<List<NibpRecordItem>>, private val connector: ClientDatabaseConnector): FlowCollector<Query<NibpRecordEntityItem>> {

    override suspend fun emit(value: Query<NibpRecordEntityItem>) {
        // connector.stringsRepository is looked up per emission. Any exception from toModel stops the collection.
        collector.emit(value.executeAsList().map { it.toModel(connector.stringsRepository) } )
    }
}
