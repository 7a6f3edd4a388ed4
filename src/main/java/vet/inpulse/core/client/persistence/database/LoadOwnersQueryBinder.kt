package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadOwnersQueryBinder(
    private val query: SynchronizableQueries.LoadOwnersQuery,
    private val queries: SynchronizableQueries,
) : (e_2) -> Unit {
  override fun invoke(binder: e_2) {
    // Two owner ids give positions 0 and 1; no ids means no calls.
    query.id.forEachIndexed { position, item ->
      binder.b(position, queries.OwnerEntityAdapter.idAdapter.encode(item))
    }
  }
}
