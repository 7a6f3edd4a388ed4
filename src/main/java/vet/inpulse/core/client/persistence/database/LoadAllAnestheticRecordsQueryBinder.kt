package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadAllAnestheticRecordsQueryBinder(
    private val query: SynchronizableQueries.LoadAllAnestheticRecordsQuery,
    private val queries: SynchronizableQueries,
) : Function1<e_2, Unit> {
    override operator fun invoke(executeQuery: e_2) {
        // orgId is encoded with RecordEntityAdapter's orgIdAdapter; null reaches index 0 as null.
        executeQuery.b(0, query.orgId?.let {
              queries.RecordEntityAdapter.orgIdAdapter.encode(it)
         })
    }
}
