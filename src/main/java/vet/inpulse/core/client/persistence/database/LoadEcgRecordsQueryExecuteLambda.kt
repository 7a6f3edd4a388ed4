/*
 * Binds every id of a LoadEcgRecordsQuery to consecutive statement parameters, each encoded by the
 * ECG record id adapter.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadEcgRecordsQueryExecuteLambda(
    private val query: SynchronizableQueries.LoadEcgRecordsQuery<*>,
    private val queries: SynchronizableQueries,
) : Function1<SqlPreparedStatement, Unit> {
    /**
     * An empty id collection binds nothing, while two ids fill parameters 0 and 1 in order.
     */
    override fun invoke(statement: SqlPreparedStatement): Unit {
        // Each id goes to the positional parameter matching its index.
        query.id.forEachIndexed { index, value_ ->
            statement.bindString(index, queries.EcgRecordEntityAdapter.idAdapter.encode(value_))
        }
    }
}
