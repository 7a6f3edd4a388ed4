/*
 * Binds the query's id, encoded through NibpRecordEntityAdapter's id adapter, as string parameter
 * 0 of the existence-check statement.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class NibpRecordExistsQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.NibpRecordExistsQuery<*>,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(binder: SqlPreparedStatement) {
    binder.bindString(0, queries.NibpRecordEntityAdapter.idAdapter.encode(query.id))
  }
}
