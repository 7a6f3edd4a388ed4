/*
 * Binds the query's patientId, encoded by PatientEntityAdapter's id adapter, as string parameter 0
 * of the prepared statement before it runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadPatientItemQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadPatientItemQuery<*>,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(binder: SqlPreparedStatement) {
    binder.bindString(0, queries.PatientEntityAdapter.idAdapter.encode(query.patientId))
  }
}
