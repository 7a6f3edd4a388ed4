/*
 * Reads one veterinarian cursor row by column index into a caller-chosen type T. It decodes id and
 * orgId through the VeterinarianEntityAdapter of the shared SynchronizableQueries and passes the
 * rest straight to the mapper.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor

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
) : Function1<SqlCursor, T> {
    /**
     * Columns 0, 1, 6 and 7 are asserted non-null and throw NullPointerException on NULL. userId
     * at column 8 is read inside the mapper call and may be null.
     */
    public override fun invoke(cursor: SqlCursor): T {
    val id = queries.VeterinarianEntityAdapter.idAdapter.decode(cursor.getString(0)!!)
    val name = cursor.getString(1)!!
    val licenseId = cursor.getString(2)
    val cellPhone = cursor.getString(3)
    val email = cursor.getString(4)
    val orgId = cursor.getString(5)?.let { queries.VeterinarianEntityAdapter.orgIdAdapter.decode(it) }
    val timestamp = cursor.getLong(6)
    return mapper(
      id,
      name,
      licenseId,
      cellPhone,
      email,
      orgId,
      timestamp!!,
      cursor.getBoolean(7)!!,
      cursor.getString(8)
    )
  }
}
