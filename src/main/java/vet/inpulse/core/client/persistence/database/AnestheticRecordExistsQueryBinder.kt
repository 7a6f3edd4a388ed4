package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class AnestheticRecordExistsQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.AnestheticRecordExistsQuery,
) : Function1<e_2, Unit> {
    override operator fun invoke(executeQuery: e_2) {
        // Index 0 gets the id encoded by AnestheticRecordEntityAdapter.idAdapter, not the raw
        // value.
        executeQuery.b(0, queries.AnestheticRecordEntityAdapter.idAdapter.encode(query.id))
    }
}
