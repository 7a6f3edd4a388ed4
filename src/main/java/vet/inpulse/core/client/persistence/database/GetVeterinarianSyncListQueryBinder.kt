package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class GetVeterinarianSyncListQueryBinder(
    private val query: SynchronizableQueries.GetVeterinarianSyncListQuery,
    private val queries: SynchronizableQueries,
) : Function1<e_2, Unit> {
    override operator fun invoke(executeQuery: e_2) {
        // A null orgId reaches index 0 as null; the adapter runs only on a value.
        executeQuery.b(0, query.orgId?.let {
              queries.VeterinarianEntityAdapter.orgIdAdapter.encode(it)
         })
    }
}
