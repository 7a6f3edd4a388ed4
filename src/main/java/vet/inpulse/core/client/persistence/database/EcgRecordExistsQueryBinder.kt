package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class EcgRecordExistsQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.EcgRecordExistsQuery,
) : Function1<e_2, Unit> {
    override operator fun invoke(executeQuery: e_2) {
        // Index 0 gets the id encoded by EcgRecordEntityAdapter.idAdapter, not the raw value.
        executeQuery.b(0, queries.EcgRecordEntityAdapter.idAdapter.encode(query.id))
    }
}
