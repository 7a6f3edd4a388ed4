package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadPatientItemQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadPatientItemQuery,
) : (e_2) -> Unit {
  override fun invoke(binder: e_2) {
    // patientId, not id, is encoded here and passed at position 0.
    binder.b(0, queries.PatientEntityAdapter.idAdapter.encode(query.patientId))
  }
}
