/*
 * Binds each id of the query in list order through OwnerEntityAdapter's id adapter, so ids [a, b]
 * fill parameters 0 and 1.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadOwnersQueryBinder(
    private val query: SynchronizableQueries.LoadOwnersQuery<*>,
    private val queries: SynchronizableQueries,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(binder: SqlPreparedStatement) {
    query.id.forEachIndexed { position, item ->
      binder.bindString(position, queries.OwnerEntityAdapter.idAdapter.encode(item))
    }
  }
}
