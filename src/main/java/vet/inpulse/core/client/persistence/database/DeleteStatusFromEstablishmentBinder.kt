/*
 * Holds the values of the establishment delete-status update and, when invoked, writes them into a
 * prepared statement at the zero-based indexes 0 to 2.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the establishment delete-status update.
internal class DeleteStatusFromEstablishmentBinder(
  private val deleted: Boolean,
  private val lastModified: Long,
  private val queries: SynchronizableQueries,
  private val id: UUID,
) : Function1<SqlPreparedStatement, Unit> {
  public override operator fun invoke(statement: SqlPreparedStatement): Unit {
    statement.bindBoolean(0, deleted)
    statement.bindLong(1, lastModified)
    // The UUID is bound as the string returned by the establishment table's id adapter.
    statement.bindString(2,
        queries.EstablishmentEntityAdapter.idAdapter.encode(id))
  }
}
