/*
 * Binds the anesthetic records load query's organization filter to its first placeholder.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadAllAnestheticRecordsQueryBinder(
    private val query: SynchronizableQueries.LoadAllAnestheticRecordsQuery<*>,
    private val queries: SynchronizableQueries,
) : Function1<SqlPreparedStatement, Unit> {
    override operator fun invoke(statement: SqlPreparedStatement) {
        // The record adapter's orgIdAdapter is used here, not an anesthetic-specific adapter. A
        // null orgId binds null without encoding.
        statement.bindString(0, query.orgId?.let {
              queries.RecordEntityAdapter.orgIdAdapter.encode(it)
         })
    }
}
