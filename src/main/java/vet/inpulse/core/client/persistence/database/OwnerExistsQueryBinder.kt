package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class OwnerExistsQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.OwnerExistsQuery,
) : (e_2) -> Unit {
  override fun invoke(binder: e_2) {
    // Only the encoded owner id is passed, at position 0.
    binder.b(0, queries.OwnerEntityAdapter.idAdapter.encode(query.id))
  }
}
