/*
 * Reads one owner cursor row by column index into a caller-chosen type T. It decodes id and orgId
 * from text and gender from an integer, using the OwnerEntityAdapter of the shared
 * SynchronizableQueries, then calls the mapper in column order.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.Gender
import app.cash.sqldelight.db.SqlCursor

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
) : Function1<SqlCursor, T> {
    public override fun invoke(cursor: SqlCursor): T {
    val id = queries.OwnerEntityAdapter.idAdapter.decode(cursor.getString(0)!!)
    val name = cursor.getString(1)!!
    // A NULL gender column skips genderAdapter and stays null; a non-null Long is decoded to a
    // Gender.
    val gender = cursor.getLong(2)?.let { queries.OwnerEntityAdapter.genderAdapter.decode(it) }
    val cellPhone = cursor.getString(3)
    val fixedPhone = cursor.getString(4)
    val email = cursor.getString(5)
    val address = cursor.getString(6)
    val orgId = cursor.getString(7)?.let { queries.OwnerEntityAdapter.orgIdAdapter.decode(it) }
    // timestamp (column 8) and synchronized (column 9) are asserted non-null, so a NULL there
    // throws NullPointerException.
    val timestamp = cursor.getLong(8)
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
      cursor.getBoolean(9)!!
    )
  }
}
