package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class GetRecordSyncListQueryBinder(
    private val query: SynchronizableQueries.GetRecordSyncListQuery,
    private val queries: SynchronizableQueries,
) : Function1<e_2, Unit> {
    override operator fun invoke(executeQuery: e_2) {
        // A null orgId is passed to index 0 as null, without encoding.
        executeQuery.b(0, query.orgId?.let {
              queries.RecordEntityAdapter.orgIdAdapter.encode(it)
         })
        // recordType is non-null here, so it is encoded unconditionally and set at index 1.
        executeQuery.a(1, queries.RecordEntityAdapter.recordTypeAdapter.encode(query.recordType))
    }
}
