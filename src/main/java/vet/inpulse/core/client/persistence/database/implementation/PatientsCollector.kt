package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.flow.FlowCollector
import app.cash.sqldelight.Query
import vet.inpulse.core.client.persistence.database.PatientEntityItem
import vet.inpulse.core.client.persistence.domain.PatientItem

class PatientsCollector(private val collector: FlowCollector<List<PatientItem>>, private val connector: ClientDatabaseConnector): FlowCollector<Query<PatientEntityItem>> {
    override suspend fun emit(value: Query<PatientEntityItem>) {
        // Each emission is converted in full before the downstream list is emitted; connector.stringsRepository is
        // read per emission.
        collector.emit(value.executeAsList().map { it.toModel(connector.stringsRepository) } )
    }
}
