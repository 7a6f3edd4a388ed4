package vet.inpulse.core.client.persistence.database

import sqlbinding.SqlStatementBinder

internal class LoadAnestheticRecordQueryExecuteLambda(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadAnestheticRecordQuery,
) : Function1<SqlStatementBinder, Unit> {
    override fun invoke(value: SqlStatementBinder): Unit {
        // Binds the single id at index 0 via AnestheticRecordEntityAdapter's idAdapter encoding.
        value.bindString(0, queries.AnestheticRecordEntityAdapter.idAdapter.encode(query.id))
    }
}
