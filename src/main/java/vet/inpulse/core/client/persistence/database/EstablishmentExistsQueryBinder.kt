package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class EstablishmentExistsQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.EstablishmentExistsQuery,
) : Function1<e_2, Unit> {
    override operator fun invoke(executeQuery: e_2) {
        // Index 0 gets the id encoded by EstablishmentEntityAdapter.idAdapter, not the raw value.
        executeQuery.b(0, queries.EstablishmentEntityAdapter.idAdapter.encode(query.id))
    }
}
