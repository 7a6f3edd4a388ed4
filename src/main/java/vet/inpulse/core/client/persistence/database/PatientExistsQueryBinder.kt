package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class PatientExistsQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.PatientExistsQuery,
) : (e_2) -> Unit {
  override fun invoke(binder: e_2) {
    // Only the encoded patient id is passed, at position 0.
    binder.b(0, queries.PatientEntityAdapter.idAdapter.encode(query.id))
  }
}
