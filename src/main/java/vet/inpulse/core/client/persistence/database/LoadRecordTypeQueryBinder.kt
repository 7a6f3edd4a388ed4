/*
 * Encodes the query's record id with RecordEntityAdapter's id adapter and binds that string as
 * parameter 0 of the prepared statement.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadRecordTypeQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadRecordTypeQuery<*>,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(binder: SqlPreparedStatement) {
    binder.bindString(0, queries.RecordEntityAdapter.idAdapter.encode(query.id))
  }
}
