package vet.inpulse.core.client.persistence.database

import sqlbinding.SqlStatementBinder

internal class LoadAnestheticRecordItemQueryExecuteLambda(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadAnestheticRecordItemQuery,
) : Function1<SqlStatementBinder, Unit> {
    override fun invoke(value: SqlStatementBinder): Unit {
        // Binds the one id at index 0, encoded through RecordEntityAdapter's idAdapter.
        value.bindString(0, queries.RecordEntityAdapter.idAdapter.encode(query.id))
    }
}
