/*
 * Binds the query's id, encoded by VeterinarianEntityAdapter's id adapter, as string parameter 0
 * of the prepared statement before it runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadVeterinarianQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadVeterinarianQuery<*>,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(binder: SqlPreparedStatement) {
    binder.bindString(0, queries.VeterinarianEntityAdapter.idAdapter.encode(query.id))
  }
}
