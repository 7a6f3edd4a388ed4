/*
 * Binds the non-deleted ECG records listing's recordOrgId to its first placeholder.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class ListAllNonDeletedEcgRecordsQueryBinder(
    private val query: SynchronizableQueries.ListAllNonDeletedEcgRecordsQuery<*>,
    private val queries: SynchronizableQueries,
) : Function1<SqlPreparedStatement, Unit> {
    override operator fun invoke(statement: SqlPreparedStatement) {
        // The value goes through the record adapter's orgIdAdapter when present. When it is null,
        // null is bound directly.
        statement.bindString(0, query.recordOrgId?.let {
              queries.RecordEntityAdapter.orgIdAdapter.encode(it)
         })
    }
}
