package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class NibpRecordExistsQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.NibpRecordExistsQuery,
) : (e_2) -> Unit {
  override fun invoke(binder: e_2) {
    // Only the encoded NIBP record id is passed, at position 0.
    binder.b(0, queries.NibpRecordEntityAdapter.idAdapter.encode(query.id))
  }
}
