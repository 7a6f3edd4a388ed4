package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.flow.FlowCollector
import s2.e_2
import vet.inpulse.core.client.persistence.database.EcgRecordEntityItem
import vet.inpulse.core.client.persistence.domain.EcgRecordItem

/**
 * Each upstream emission becomes exactly one downstream list, so subscribers always get whole
 * result sets.
 */
class EcgRecordsCollector(private val collector: FlowCollector<List<EcgRecordItem>>, private val connector: ClientDatabaseConnector): FlowCollector<e_2<EcgRecordEntityItem>> {
    override suspend fun emit(value: e_2<EcgRecordEntityItem>) {
        // connector.r is read on every emission, not captured once at construction.
        collector.emit(value.executeAsList().map { it.toModel(connector.r) } )
    }
}
