/*
 * Holds the editable fields of an ECG record update and, when invoked, binds them into a prepared
 * statement: three optional texts, then the optional requestor id, then the record id.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the ECG record update.
internal class EcgRecordBinder(
  private val refCode: String?,
  private val drugs: String?,
  private val comments: String?,
  private val requestorId: UUID?,
  private val queries: SynchronizableQueries,
  private val id: UUID,
) : Function1<SqlPreparedStatement, Unit> {
  public override operator fun invoke(statement: SqlPreparedStatement): Unit {
    statement.bindString(0, refCode)
    statement.bindString(1, drugs)
    statement.bindString(2, comments)
    // A null requestorId skips the adapter and binds SQL NULL; otherwise the UUID is encoded to
    // text by the requestor id adapter.
    statement.bindString(3, requestorId?.let {
      queries.EcgRecordEntityAdapter.requestorIdAdapter.encode(it)
    })
    statement.bindString(4,
        queries.EcgRecordEntityAdapter.idAdapter.encode(id))
  }
}
