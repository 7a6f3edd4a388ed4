package vet.inpulse.core.client.persistence.database

import sqlbinding.SqlStatementBinder

internal class LoadAnestheticRecordsQueryExecuteLambda(
    private val query: SynchronizableQueries.LoadAnestheticRecordsQuery,
    private val queries: SynchronizableQueries,
) : Function1<SqlStatementBinder, Unit> {
    /**
     * Binds one parameter per id, starting at index 0, in list order; an empty list binds nothing.
     */
    override fun invoke(value: SqlStatementBinder): Unit {
        // Each id goes to the positional parameter matching its index.
        query.id.forEachIndexed { index, value_ ->
            value.bindString(index, queries.AnestheticRecordEntityAdapter.idAdapter.encode(value_))
        }
    }
}
