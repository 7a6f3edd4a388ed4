package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadRecordTypeQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadRecordTypeQuery,
) : (e_2) -> Unit {
  override fun invoke(binder: e_2) {
    // Encoded with the record adapter; position 0 is the only one used.
    binder.b(0, queries.RecordEntityAdapter.idAdapter.encode(query.id))
  }
}
