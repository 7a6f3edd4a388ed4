package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadVeterinarianQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadVeterinarianQuery,
) : (e_2) -> Unit {
  override fun invoke(binder: e_2) {
    // The single veterinarian id, encoded by its adapter, goes at position 0.
    binder.b(0, queries.VeterinarianEntityAdapter.idAdapter.encode(query.id))
  }
}
