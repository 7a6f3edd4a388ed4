/*
 * Binds the query's id, encoded through PatientEntityAdapter's id adapter, as string parameter 0
 * of the existence-check prepared statement.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class PatientExistsQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.PatientExistsQuery<*>,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(binder: SqlPreparedStatement) {
    binder.bindString(0, queries.PatientEntityAdapter.idAdapter.encode(query.id))
  }
}
