/*
 * Holds the values of the owner delete-status update and, when invoked, binds the deleted flag,
 * the modification time and the owner id, in that index order.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the owner delete-status update.
internal class DeleteStatusFromOwnerBinder(
  private val deleted: Boolean,
  private val lastModified: Long,
  private val queries: SynchronizableQueries,
  private val id: UUID,
) : Function1<SqlPreparedStatement, Unit> {
  public override operator fun invoke(statement: SqlPreparedStatement): Unit {
    statement.bindBoolean(0, deleted)
    statement.bindLong(1, lastModified)
    // The id goes through the owner table's adapter before it is bound as text.
    statement.bindString(2,
        queries.OwnerEntityAdapter.idAdapter.encode(id))
  }
}
