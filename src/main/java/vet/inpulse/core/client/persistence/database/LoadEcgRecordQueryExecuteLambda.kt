package vet.inpulse.core.client.persistence.database

import sqlbinding.SqlStatementBinder

internal class LoadEcgRecordQueryExecuteLambda(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadEcgRecordQuery,
) : Function1<SqlStatementBinder, Unit> {
    override fun invoke(value: SqlStatementBinder): Unit {
        // Binds the id at index 0 through EcgRecordEntityAdapter's idAdapter encoding.
        value.bindString(0, queries.EcgRecordEntityAdapter.idAdapter.encode(query.id))
    }
}
