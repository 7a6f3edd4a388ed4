package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadVeterinariansQueryBinder(
    private val query: SynchronizableQueries.LoadVeterinariansQuery,
    private val queries: SynchronizableQueries,
) : (e_2) -> Unit {
  override fun invoke(binder: e_2) {
    // The index comes from forEachIndexed, so three ids use positions 0, 1 and 2.
    query.id.forEachIndexed { position, item ->
      binder.b(position, queries.VeterinarianEntityAdapter.idAdapter.encode(item))
    }
  }
}
