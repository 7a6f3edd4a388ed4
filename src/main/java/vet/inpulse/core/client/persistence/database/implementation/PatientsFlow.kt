/*
 * Presents a flow of patient queries as a flow of patient item lists. Each collect call wraps the
 * caller's collector in a new PatientsCollector that shares this connector, then collects the
 * wrapped flow until it ends.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.cash.sqldelight.Query
import vet.inpulse.core.client.persistence.database.PatientEntityItem
import vet.inpulse.core.client.persistence.domain.PatientItem

class PatientsFlow(private val flow: Flow<Query<PatientEntityItem>>, private val connector: ClientDatabaseConnector): Flow<List<PatientItem>> {
    override suspend fun collect(collector: FlowCollector<List<PatientItem>>) {
        flow.collect(PatientsCollector(collector, connector))
    }
}
