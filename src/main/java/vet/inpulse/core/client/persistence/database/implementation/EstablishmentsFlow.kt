/*
 * Adapts a flow of establishment queries into a flow of establishment lists. Each collect call
 * starts a new collection of the wrapped flow with its own EstablishmentsCollector, and upstream
 * errors reach the caller.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.cash.sqldelight.Query
import vet.inpulse.core.client.persistence.database.EstablishmentEntity
import vet.inpulse.core.models.model.Establishment

class EstablishmentsFlow(private val flow: Flow<Query<EstablishmentEntity>>): Flow<List<Establishment>> {
    override suspend fun collect(collector: FlowCollector<List<Establishment>>) {
        flow.collect(EstablishmentsCollector(collector))
    }
}
