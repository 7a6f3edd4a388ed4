/*
 * Maps a two-column row to T. Column 0 is read as text and decoded into a DbVersionType, and
 * column 1 is read as a Long and decoded to Int. Both go through the DbVersion adapters, and a
 * NULL in either column throws through !!.
 */
package vet.inpulse.core.client.persistence.database

import vet.inpulse.core.models.model.DbVersionType
import app.cash.sqldelight.db.SqlCursor

internal class AllDbVersionsCursorMapper<out T : Any>(
  private val mapper: (versionType: DbVersionType, version: Int) -> T,
  private val queries: StaticDataQueries,
) : (SqlCursor) -> T {
  override fun invoke(cursor: SqlCursor): T {
    return mapper(
      queries.DbVersionAdapter.versionTypeAdapter.decode(cursor.getString(0)!!),
      queries.DbVersionAdapter.versionAdapter.decode(cursor.getLong(1)!!)
    )
  }
}
