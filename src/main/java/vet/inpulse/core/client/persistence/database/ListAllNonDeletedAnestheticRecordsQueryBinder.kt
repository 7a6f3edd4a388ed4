package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class ListAllNonDeletedAnestheticRecordsQueryBinder(
    private val query: SynchronizableQueries.ListAllNonDeletedAnestheticRecordsQuery,
    private val queries: SynchronizableQueries,
) : Function1<e_2, Unit> {
    override operator fun invoke(executeQuery: e_2) {
        // recordOrgId is encoded with RecordEntityAdapter's orgIdAdapter; null reaches index 0 as
        // null.
        executeQuery.b(0, query.recordOrgId?.let {
              queries.RecordEntityAdapter.orgIdAdapter.encode(it)
         })
    }
}
