package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class GetEstablishmentSyncListQueryBinder(
    private val query: SynchronizableQueries.GetEstablishmentSyncListQuery,
    private val queries: SynchronizableQueries,
) : Function1<e_2, Unit> {
    override operator fun invoke(executeQuery: e_2) {
        // A null orgId skips the adapter and reaches index 0 as null; otherwise it is encoded
        // first.
        executeQuery.b(0, query.orgId?.let {
              queries.EstablishmentEntityAdapter.orgIdAdapter.encode(it)
         })
    }
}
