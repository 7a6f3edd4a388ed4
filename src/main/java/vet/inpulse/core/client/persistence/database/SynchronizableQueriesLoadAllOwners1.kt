package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.Gender
import w2.d_2

/**
 * Maps one owner row into T. Column indexes 0 to 9 must match the query's select order.
 */
internal class SynchronizableQueriesLoadAllOwners1<out T : Any>(
  private val mapper: (
    id: UUID,
    name: String,
    gender: Gender?,
    cellPhone: String?,
    fixedPhone: String?,
    email: String?,
    address: String?,
    orgId: UUID?,
    timestamp: Long,
    synchronized: Boolean
  ) -> T,
  private val  queries: SynchronizableQueries
) : Function1<d_2, T> {
    public override fun invoke(cursor: d_2): T {
    val idAdapter = queries.OwnerEntityAdapter.idAdapter
    val rowCursor = cursor as x2.a_2
    val id = kotlin.collections.unsigned.a_2.v(rowCursor, 0, idAdapter)
    // name is required. A NULL in column 1 throws NullPointerException.
    val name = rowCursor.d(1)!!
    // gender is read the same way as timestamp, not like name. A NULL column gives null without
    // calling genderAdapter.
    val gender = rowCursor.c(2)?.let { queries.OwnerEntityAdapter.genderAdapter.decode(it) }
    val cellPhone = rowCursor.d(3)
    val fixedPhone = rowCursor.d(4)
    val email = rowCursor.d(5)
    val address = rowCursor.d(6)
    val orgId = rowCursor.d(7)?.let { queries.OwnerEntityAdapter.orgIdAdapter.decode(it) }
    val timestamp = rowCursor.c(8)
    return mapper(
      id,
      name,
      gender,
      cellPhone,
      fixedPhone,
      email,
      address,
      orgId,
      timestamp!!,
      kotlin.collections.unsigned.a_2.t(timestamp, rowCursor, 9)
    )
  }
}
