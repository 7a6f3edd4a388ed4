package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor

/**
 * Turns one result row into T through mapper. Each column index below must match the query's
 * select order, from 0 to 9.
 */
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
    public override fun invoke(cursor: SqlCursor): T {
    val idAdapter = queries.EstablishmentEntityAdapter.idAdapter
    val rowCursor = cursor
    val id = idAdapter.decode(rowCursor.getString(0)!!)
    // name is required. A NULL in column 1 throws NullPointerException here, before mapper is
    // called.
    val name = rowCursor.getString(1)!!
    val legalName = rowCursor.getString(2)
    val vatNumber = rowCursor.getString(3)
    val address = rowCursor.getString(4)
    val phoneNumber = rowCursor.getString(5)
    // A NULL orgId stays null, so orgIdAdapter only ever decodes non-null values.
    val orgId = rowCursor.getString(6)?.let { queries.EstablishmentEntityAdapter.orgIdAdapter.decode(it) }
    val timestamp = rowCursor.getLong(7)
    return mapper(
      id,
      name,
      legalName,
      vatNumber,
      address,
      phoneNumber,
      orgId,
      timestamp!!,
      rowCursor.getBoolean(8)!!,
      rowCursor.getString(9)
    )
  }
}
