/*
 * Binds every patient id in the query's list at its own index, encoding each with
 * PatientEntityAdapter's id adapter, so an empty list binds nothing.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadPatientsQueryBinder(
    private val query: SynchronizableQueries.LoadPatientsQuery<*>,
    private val queries: SynchronizableQueries,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(binder: SqlPreparedStatement) {
    query.id.forEachIndexed { position, item ->
      binder.bindString(position, queries.PatientEntityAdapter.idAdapter.encode(item))
    }
  }
}
