/*
 * Binds the two parameters of the record sync list query: the optional organization id as text,
 * then the record type as a long.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class GetRecordSyncListQueryBinder(
    private val query: SynchronizableQueries.GetRecordSyncListQuery<*>,
    private val queries: SynchronizableQueries,
) : Function1<SqlPreparedStatement, Unit> {
    override operator fun invoke(statement: SqlPreparedStatement) {
        // A null orgId bypasses the adapter and binds null.
        statement.bindString(0, query.orgId?.let {
              queries.RecordEntityAdapter.orgIdAdapter.encode(it)
         })
        // recordTypeAdapter turns the record type into the integer bound at the second
        // placeholder.
        statement.bindLong(1, queries.RecordEntityAdapter.recordTypeAdapter.encode(query.recordType))
    }
}
