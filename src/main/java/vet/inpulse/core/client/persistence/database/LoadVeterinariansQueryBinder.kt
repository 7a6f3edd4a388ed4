/*
 * Binds each veterinarian id of the query, encoded by VeterinarianEntityAdapter's id adapter, at
 * its list index, so ids [a, b] fill parameters 0 and 1.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadVeterinariansQueryBinder(
    private val query: SynchronizableQueries.LoadVeterinariansQuery<*>,
    private val queries: SynchronizableQueries,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(binder: SqlPreparedStatement) {
    query.id.forEachIndexed { position, item ->
      binder.bindString(position, queries.VeterinarianEntityAdapter.idAdapter.encode(item))
    }
  }
}
