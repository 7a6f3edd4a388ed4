package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadPatientsQueryBinder(
    private val query: SynchronizableQueries.LoadPatientsQuery,
    private val queries: SynchronizableQueries,
) : (e_2) -> Unit {
  override fun invoke(binder: e_2) {
    // Every patient id is encoded first, then passed at its list index.
    query.id.forEachIndexed { position, item ->
      binder.b(position, queries.PatientEntityAdapter.idAdapter.encode(item))
    }
  }
}
