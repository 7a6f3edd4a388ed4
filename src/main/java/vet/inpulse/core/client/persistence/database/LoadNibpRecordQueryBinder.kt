package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadNibpRecordQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadNibpRecordQuery,
) : (e_2) -> Unit {
  override fun invoke(binder: e_2) {
    // The single id goes at position 0, encoded by the NIBP record adapter.
    binder.b(0, queries.NibpRecordEntityAdapter.idAdapter.encode(query.id))
  }
}
