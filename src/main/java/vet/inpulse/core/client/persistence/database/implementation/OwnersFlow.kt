/*
 * Presents a flow of owner queries as a flow of owner lists. Each collect call wraps the caller's
 * collector in a new OwnersCollector and then collects the wrapped flow.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.cash.sqldelight.Query
import vet.inpulse.core.client.persistence.database.OwnerEntity
import vet.inpulse.core.models.model.Owner

class OwnersFlow(private val flow: Flow<Query<OwnerEntity>>): Flow<List<Owner>> {
    override suspend fun collect(collector: FlowCollector<List<Owner>>) {
        flow.collect(OwnersCollector(collector))
    }
}
