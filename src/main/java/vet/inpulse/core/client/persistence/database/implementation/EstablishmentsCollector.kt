package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.flow.FlowCollector
import s2.e_2
import vet.inpulse.core.client.persistence.database.EstablishmentEntity
import vet.inpulse.core.models.model.Establishment

class EstablishmentsCollector(private val collector: FlowCollector<List<Establishment>>): FlowCollector<e_2<EstablishmentEntity>> {

    /**
     * An empty result still emits an empty list. A mapping exception ends this collection.
     */
    override suspend fun emit(value: e_2<EstablishmentEntity>) {
        collector.emit(value.executeAsList().map { it.toModel() } )
    }
}
