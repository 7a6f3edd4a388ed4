package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class VeterinarianExistsQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.VeterinarianExistsQuery,
) : (e_2) -> Unit {
  override fun invoke(binder: e_2) {
    // Only the encoded veterinarian id is passed, at position 0.
    binder.b(0, queries.VeterinarianEntityAdapter.idAdapter.encode(query.id))
  }
}
