package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadNibpRecordItemQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadNibpRecordItemQuery,
) : (e_2) -> Unit {
  override fun invoke(binder: e_2) {
    // Encodes the id with the record entity's adapter and passes it at position 0.
    binder.b(0, queries.RecordEntityAdapter.idAdapter.encode(query.id))
  }
}
