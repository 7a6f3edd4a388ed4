/*
 * Encodes the query's owner id through OwnerEntityAdapter's id adapter and binds the resulting
 * string as parameter 0 of the statement.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadOwnerQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadOwnerQuery<*>,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(binder: SqlPreparedStatement) {
    binder.bindString(0, queries.OwnerEntityAdapter.idAdapter.encode(query.id))
  }
}
