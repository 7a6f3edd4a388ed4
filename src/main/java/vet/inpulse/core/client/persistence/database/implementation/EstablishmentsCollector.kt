/*
 * Runs each upstream SQLDelight query and emits all its rows as establishments. The whole list is
 * built before it is emitted, so one failing conversion means nothing is emitted for that query.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.flow.FlowCollector
import app.cash.sqldelight.Query
import vet.inpulse.core.client.persistence.database.EstablishmentEntity
import vet.inpulse.core.models.model.Establishment

class EstablishmentsCollector(private val collector: FlowCollector<List<Establishment>>): FlowCollector<Query<EstablishmentEntity>> {

    override suspend fun emit(value: Query<EstablishmentEntity>) {
        collector.emit(value.executeAsList().map { it.toModel() } )
    }
}
