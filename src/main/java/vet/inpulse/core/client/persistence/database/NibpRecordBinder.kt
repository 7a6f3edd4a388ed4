/*
 * Holds the editable fields of a NIBP record update and, when invoked, binds them to indexes 0
 * through 8 of a prepared statement. The three pressure results are bound as text rather than
 * numbers, and only the id is converted by a column adapter.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the NIBP record update.
internal class NibpRecordBinder(
  private val refCode: String?,
  private val drugsInCourse: String?,
  private val comments: String?,
  private val conclusion: String?,
  private val systolicPressureResult: String?,
  private val meanPressureResult: String?,
  private val diastolicPressureResult: String?,
  private val presentedResult: Long?,
  private val queries: SynchronizableQueries,
  private val id: UUID,
) : Function1<SqlPreparedStatement, Unit> {
  public override operator fun invoke(statement: SqlPreparedStatement): Unit {
    statement.bindString(0, refCode)
    statement.bindString(1, drugsInCourse)
    statement.bindString(2, comments)
    statement.bindString(3, conclusion)
    statement.bindString(4, systolicPressureResult)
    statement.bindString(5, meanPressureResult)
    statement.bindString(6, diastolicPressureResult)
    // presentedResult is a nullable Long, so a null value binds SQL NULL.
    statement.bindLong(7, presentedResult)
    statement.bindString(8,
        queries.NibpRecordEntityAdapter.idAdapter.encode(id))
  }
}
