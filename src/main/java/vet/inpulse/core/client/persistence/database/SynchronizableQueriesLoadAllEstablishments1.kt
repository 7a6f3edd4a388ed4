package vet.inpulse.core.client.persistence.database

import java.util.UUID
import w2.d_2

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
) : Function1<d_2, T> {
    public override fun invoke(cursor: d_2): T {
    val idAdapter = queries.EstablishmentEntityAdapter.idAdapter
    val rowCursor = cursor as x2.a_2
    val id = kotlin.collections.unsigned.a_2.v(rowCursor, 0, idAdapter)
    // name is required. A NULL in column 1 throws NullPointerException here, before mapper is
    // called.
    val name = rowCursor.d(1)!!
    val legalName = rowCursor.d(2)
    val vatNumber = rowCursor.d(3)
    val address = rowCursor.d(4)
    val phoneNumber = rowCursor.d(5)
    // A NULL orgId stays null, so orgIdAdapter only ever decodes non-null values.
    val orgId = rowCursor.d(6)?.let { queries.EstablishmentEntityAdapter.orgIdAdapter.decode(it) }
    val timestamp = rowCursor.c(7)
    return mapper(
      id,
      name,
      legalName,
      vatNumber,
      address,
      phoneNumber,
      orgId,
      timestamp!!,
      kotlin.collections.unsigned.a_2.t(timestamp, rowCursor, 8),
      rowCursor.d(9)
    )
  }
}
