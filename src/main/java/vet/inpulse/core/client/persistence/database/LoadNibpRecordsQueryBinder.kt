/*
 * Binds every id in the query's list, each encoded by NibpRecordEntityAdapter's id adapter, at its
 * list index, so an empty list binds nothing.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadNibpRecordsQueryBinder(
    private val query: SynchronizableQueries.LoadNibpRecordsQuery<*>,
    private val queries: SynchronizableQueries,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(binder: SqlPreparedStatement) {
    query.id.forEachIndexed { position, item ->
      binder.bindString(position, queries.NibpRecordEntityAdapter.idAdapter.encode(item))
    }
  }
}
