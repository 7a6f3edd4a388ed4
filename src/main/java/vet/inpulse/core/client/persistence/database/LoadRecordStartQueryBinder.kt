package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadRecordStartQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadRecordStartQuery,
) : (e_2) -> Unit {
  override fun invoke(binder: e_2) {
    // The one encoded record id is passed at position 0.
    binder.b(0, queries.RecordEntityAdapter.idAdapter.encode(query.id))
  }
}
