/*
 * Binds the ECG record existence query's only parameter. The id column adapter encodes the query's
 * id to text before it goes to placeholder index 0.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class EcgRecordExistsQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.EcgRecordExistsQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
    override operator fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(0, queries.EcgRecordEntityAdapter.idAdapter.encode(query.id))
    }
}
