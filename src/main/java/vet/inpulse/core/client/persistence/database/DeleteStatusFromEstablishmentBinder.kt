package vet.inpulse.core.client.persistence.database

import java.util.UUID
import statement.SqlStatementBinder

// Binds the parameters of the establishment delete-status update.
internal class DeleteStatusFromEstablishmentBinder(
  private val deleted: Boolean,
  private val lastModified: Long,
  private val queries: SynchronizableQueries,
  private val id: UUID,
) : Function1<SqlStatementBinder, Unit> {
  /**
   * Zero-based indices must follow the statement's placeholder order: deleted at 0, lastModified
   * at 1, then the encoded id at 2.
   */
  public override operator fun invoke(statement: SqlStatementBinder): Unit {
    statement.bindBoolean(0, deleted)
    statement.bindLong(1, lastModified)
    statement.bindString(2,
        queries.EstablishmentEntityAdapter.idAdapter.encode(id) as String?)
  }
}
