package vet.inpulse.core.client.persistence.database

import sqlbinding.SqlStatementBinder

internal class LoadEstablishmentQueryExecuteLambda(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadEstablishmentQuery,
) : Function1<SqlStatementBinder, Unit> {
    override fun invoke(value: SqlStatementBinder): Unit {
        // Binds the id at index 0 via EstablishmentEntityAdapter's idAdapter.
        value.bindString(0, queries.EstablishmentEntityAdapter.idAdapter.encode(query.id))
    }
}
