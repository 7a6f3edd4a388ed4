/*
 * Binds the query's id, encoded through VeterinarianEntityAdapter's id adapter, as string
 * parameter 0 of the existence-check prepared statement.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class VeterinarianExistsQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.VeterinarianExistsQuery<*>,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(binder: SqlPreparedStatement) {
    binder.bindString(0, queries.VeterinarianEntityAdapter.idAdapter.encode(query.id))
  }
}
