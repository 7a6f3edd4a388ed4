package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadNibpRecordsQueryBinder(
    private val query: SynchronizableQueries.LoadNibpRecordsQuery,
    private val queries: SynchronizableQueries,
) : (e_2) -> Unit {
  override fun invoke(binder: e_2) {
    // Each id is encoded and passed in list order at positions 0 to size-1; an empty list passes
    // nothing.
    query.id.forEachIndexed { position, item ->
      binder.b(position, queries.NibpRecordEntityAdapter.idAdapter.encode(item))
    }
  }
}
