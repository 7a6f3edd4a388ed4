package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadOwnerQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadOwnerQuery,
) : (e_2) -> Unit {
  override fun invoke(binder: e_2) {
    // Only one value is passed, at position 0, encoded by the owner id adapter.
    binder.b(0, queries.OwnerEntityAdapter.idAdapter.encode(query.id))
  }
}
