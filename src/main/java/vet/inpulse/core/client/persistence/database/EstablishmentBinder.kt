/*
 * Holds every column value of an establishment update and, when invoked, binds them to indexes 0
 * through 8 of a prepared statement. The text fields are bound as given, nulls included, and only
 * the id goes through a column adapter.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the establishment update.
internal class EstablishmentBinder(
  private val name: String?,
  private val address: String?,
  private val cnpj: String?,
  private val legalName: String?,
  private val phone: String?,
  private val lastModified: Long,
  private val deleted: Boolean,
  private val logoUrl: String?,
  private val queries: SynchronizableQueries,
  private val id: UUID,
) : Function1<SqlPreparedStatement, Unit> {
  public override operator fun invoke(statement: SqlPreparedStatement): Unit {
    statement.bindString(0, name)
    statement.bindString(1, address)
    statement.bindString(2, cnpj)
    statement.bindString(3, legalName)
    statement.bindString(4, phone)
    statement.bindLong(5, lastModified)
    statement.bindBoolean(6, deleted)
    statement.bindString(7, logoUrl)
    // The indexes are literal numbers, so inserting a column means renumbering every later call.
    statement.bindString(8,
        queries.EstablishmentEntityAdapter.idAdapter.encode(id))
  }
}
