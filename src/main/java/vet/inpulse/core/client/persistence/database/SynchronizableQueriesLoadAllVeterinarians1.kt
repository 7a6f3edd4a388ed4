package vet.inpulse.core.client.persistence.database

import java.util.UUID
import w2.d_2

/**
 * Maps nine veterinarian columns, 0 to 8, into T. userId in column 8 is passed on as read, with no
 * adapter.
 */
internal class SynchronizableQueriesLoadAllVeterinarians1<out T : Any>(
  private val mapper: (
    id: UUID,
    name: String,
    licenseId: String?,
    cellPhone: String?,
    email: String?,
    orgId: UUID?,
    timestamp: Long,
    synchronized: Boolean,
    userId: String?
  ) -> T,
  private val  queries: SynchronizableQueries
) : Function1<d_2, T> {
    public override fun invoke(cursor: d_2): T {
    val idAdapter = queries.VeterinarianEntityAdapter.idAdapter
    val rowCursor = cursor as x2.a_2
    val id = kotlin.collections.unsigned.a_2.v(rowCursor, 0, idAdapter)
    val name = rowCursor.d(1)!!
    val licenseId = rowCursor.d(2)
    val cellPhone = rowCursor.d(3)
    val email = rowCursor.d(4)
    val orgId = rowCursor.d(5)?.let { queries.VeterinarianEntityAdapter.orgIdAdapter.decode(it) }
    // timestamp is required. A NULL in column 6 fails at the !! in the mapper call.
    val timestamp = rowCursor.c(6)
    return mapper(
      id,
      name,
      licenseId,
      cellPhone,
      email,
      orgId,
      timestamp!!,
      kotlin.collections.unsigned.a_2.t(timestamp, rowCursor, 7),
      rowCursor.d(8)
    )
  }
}
