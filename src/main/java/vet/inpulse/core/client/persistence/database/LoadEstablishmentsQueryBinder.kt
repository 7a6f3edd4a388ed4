package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadEstablishmentsQueryBinder(
    private val query: SynchronizableQueries.LoadEstablishmentsQuery,
    private val queries: SynchronizableQueries,
) : (e_2) -> Unit {
  override fun invoke(binder: e_2) {
    // Positions run 0, 1, 2… in list order; an empty id list makes no calls.
    query.id.forEachIndexed { position, item ->
      binder.b(position, queries.EstablishmentEntityAdapter.idAdapter.encode(item))
    }
  }
}
