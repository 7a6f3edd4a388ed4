/*
 * Binds the query's id, encoded through OwnerEntityAdapter's id adapter, as string parameter 0 of
 * the existence-check prepared statement.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class OwnerExistsQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.OwnerExistsQuery<*>,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(binder: SqlPreparedStatement) {
    binder.bindString(0, queries.OwnerEntityAdapter.idAdapter.encode(query.id))
  }
}
