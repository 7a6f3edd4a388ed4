/*
 * Executes each owner query emitted upstream and forwards its rows as one list, converting each
 * row with toModel. An empty result forwards an empty list.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.flow.FlowCollector
import app.cash.sqldelight.Query
import vet.inpulse.core.client.persistence.database.OwnerEntity
import vet.inpulse.core.models.model.Owner

class OwnersCollector(private val collector: FlowCollector<List<Owner>>): FlowCollector<Query<OwnerEntity>> {
    override suspend fun emit(value: Query<OwnerEntity>) {
        collector.emit(value.executeAsList().map { it.toModel() } )
    }
}
