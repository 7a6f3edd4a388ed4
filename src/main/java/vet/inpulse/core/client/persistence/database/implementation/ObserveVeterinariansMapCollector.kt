/*
 * Executes each SQLDelight query of veterinarian entities as it arrives, maps the rows to
 * Veterinarian models and passes the list on to the wrapped collector.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.flow.FlowCollector
import app.cash.sqldelight.Query
import vet.inpulse.core.client.persistence.database.VeterinarianEntity
import vet.inpulse.core.models.model.Veterinarian

// Runs each emitted query and forwards its rows as veterinarian models.
internal class ObserveVeterinariansMapCollector(
    private val downstream: FlowCollector<List<Veterinarian>>,
) : FlowCollector<Query<VeterinarianEntity>> {
    override suspend fun emit(value: Query<VeterinarianEntity>) {
        // The query runs inside emit on the collecting coroutine, and a query with no rows still
        // sends an empty list downstream.
        val query = value.executeAsList()
        val mapped = query.map { it.toModel() }
        downstream.emit(mapped)
    }
}
