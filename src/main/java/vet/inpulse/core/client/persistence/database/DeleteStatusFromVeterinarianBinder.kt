package vet.inpulse.core.client.persistence.database

import java.util.UUID
import statement.SqlStatementBinder

// Binds the parameters of the veterinarian delete-status update.
internal class DeleteStatusFromVeterinarianBinder(
  private val deleted: Boolean,
  private val lastModified: Long,
  private val queries: SynchronizableQueries,
  private val id: UUID,
) : Function1<SqlStatementBinder, Unit> {
  /**
   * Zero-based indices follow the placeholder order: deleted, lastModified, then the id encoded
   * through the veterinarian adapter.
   */
  public override operator fun invoke(statement: SqlStatementBinder): Unit {
    statement.bindBoolean(0, deleted)
    statement.bindLong(1, lastModified)
    statement.bindString(2,
        queries.VeterinarianEntityAdapter.idAdapter.encode(id) as String?)
  }
}
