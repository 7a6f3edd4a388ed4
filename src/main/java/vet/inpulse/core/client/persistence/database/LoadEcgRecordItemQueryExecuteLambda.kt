/*
 * Binds the id of a LoadEcgRecordItemQuery to the statement's first parameter, just before the
 * query runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadEcgRecordItemQueryExecuteLambda(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadEcgRecordItemQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
    override fun invoke(statement: SqlPreparedStatement): Unit {
        // The id is encoded to a string by the record entity's id adapter, not the ECG record
        // adapter.
        statement.bindString(0, queries.RecordEntityAdapter.idAdapter.encode(query.id))
    }
}
