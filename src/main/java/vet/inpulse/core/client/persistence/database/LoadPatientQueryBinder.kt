package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadPatientQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadPatientQuery,
) : (e_2) -> Unit {
  override fun invoke(binder: e_2) {
    // The single patient id goes at position 0, encoded through the patient adapter.
    binder.b(0, queries.PatientEntityAdapter.idAdapter.encode(query.id))
  }
}
