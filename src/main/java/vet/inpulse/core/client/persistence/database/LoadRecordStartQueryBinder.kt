/*
 * Binds the query's record id, encoded by RecordEntityAdapter's id adapter, as string parameter 0
 * of the prepared statement before it runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadRecordStartQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadRecordStartQuery<*>,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(binder: SqlPreparedStatement) {
    binder.bindString(0, queries.RecordEntityAdapter.idAdapter.encode(query.id))
  }
}
