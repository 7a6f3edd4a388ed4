/*
 * Binds the anesthetic record existence query's only parameter. When the statement runs, invoke
 * encodes the query's id to text and places it at index 0.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class AnestheticRecordExistsQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.AnestheticRecordExistsQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
    override operator fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(0, queries.AnestheticRecordEntityAdapter.idAdapter.encode(query.id))
    }
}
