/*
 * Binds every id of a LoadAnestheticRecordsQuery to consecutive statement parameters, each encoded
 * by the anesthetic record id adapter.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadAnestheticRecordsQueryExecuteLambda(
    private val query: SynchronizableQueries.LoadAnestheticRecordsQuery<*>,
    private val queries: SynchronizableQueries,
) : Function1<SqlPreparedStatement, Unit> {
    /**
     * An empty id collection binds nothing, while three ids fill parameters 0, 1 and 2 in order.
     */
    override fun invoke(statement: SqlPreparedStatement): Unit {
        // Each id goes to the positional parameter matching its index.
        query.id.forEachIndexed { index, value_ ->
            statement.bindString(index, queries.AnestheticRecordEntityAdapter.idAdapter.encode(value_))
        }
    }
}
