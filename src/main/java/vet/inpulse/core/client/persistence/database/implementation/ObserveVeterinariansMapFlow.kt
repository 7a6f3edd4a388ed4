/*
 * Exposes a flow of veterinarian queries as a flow of Veterinarian lists by routing the upstream
 * through ObserveVeterinariansMapCollector.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.cash.sqldelight.Query
import vet.inpulse.core.client.persistence.database.VeterinarianEntity
import vet.inpulse.core.models.model.Veterinarian

internal class ObserveVeterinariansMapFlow(
    private val upstream: Flow<Query<VeterinarianEntity>>,
) : Flow<List<Veterinarian>> {
    /**
     * Each call to collect builds its own collector, so separate collectors share no state.
     */
    override suspend fun collect(collector: FlowCollector<List<Veterinarian>>) {
        upstream
            .collect(ObserveVeterinariansMapCollector(collector))
    }
}
