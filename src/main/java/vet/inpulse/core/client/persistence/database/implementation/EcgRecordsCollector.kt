/*
 * Runs each SQLDelight query emitted upstream and turns its rows into one list of ECG record
 * items, converting every row with the connector's strings repository. The query executes on the
 * coroutine that calls emit, and a query with no rows emits an empty list.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.flow.FlowCollector
import app.cash.sqldelight.Query
import vet.inpulse.core.client.persistence.database.EcgRecordEntityItem
import vet.inpulse.core.client.persistence.domain.EcgRecordItem

class EcgRecordsCollector(private val collector: FlowCollector<List<EcgRecordItem>>, private val connector: ClientDatabaseConnector): FlowCollector<Query<EcgRecordEntityItem>> {
    override suspend fun emit(value: Query<EcgRecordEntityItem>) {
        // connector.stringsRepository is read on every emission, not captured once at construction.
        collector.emit(value.executeAsList().map { it.toModel(connector.stringsRepository) } )
    }
}
