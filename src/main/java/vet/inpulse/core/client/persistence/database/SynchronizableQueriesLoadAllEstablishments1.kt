/*
 * Turns one establishment cursor row into a caller-chosen type T. It reads columns by fixed index
 * 0 to 9, decodes the UUID columns through the EstablishmentEntityAdapter of the shared
 * SynchronizableQueries, and hands the values to the mapper in column order.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor

internal class SynchronizableQueriesLoadAllEstablishments1<out T : Any>(
  private val mapper: (
    id: UUID,
    name: String,
    legalName: String?,
    vatNumber: String?,
    address: String?,
    phoneNumber: String?,
    orgId: UUID?,
    timestamp: Long,
    synchronized: Boolean,
    userId: String?
  ) -> T,
  private val  queries: SynchronizableQueries
) : Function1<SqlCursor, T> {
    /**
     * Columns 0, 1, 7 and 8 are asserted non-null, so a NULL in any of them throws
     * NullPointerException. A NULL orgId at column 6 skips the adapter and stays null.
     */
    public override fun invoke(cursor: SqlCursor): T {
    val id = queries.EstablishmentEntityAdapter.idAdapter.decode(cursor.getString(0)!!)
    val name = cursor.getString(1)!!
    val legalName = cursor.getString(2)
    val vatNumber = cursor.getString(3)
    val address = cursor.getString(4)
    val phoneNumber = cursor.getString(5)
    val orgId = cursor.getString(6)?.let { queries.EstablishmentEntityAdapter.orgIdAdapter.decode(it) }
    val timestamp = cursor.getLong(7)
    return mapper(
      id,
      name,
      legalName,
      vatNumber,
      address,
      phoneNumber,
      orgId,
      timestamp!!,
      cursor.getBoolean(8)!!,
      cursor.getString(9)
    )
  }
}
