/*
 * Reads one species row with the same layout as AllSpeciesCursorMapper. The id is decoded from a
 * Long at column 0, names are at columns 1 to 3 and the disabled flag is at column 4. None of them
 * may be NULL.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor

private class SpeciesCursorMapper<out T>(
  private val mapper: (
    id: Int,
    pt: String,
    en: String,
    es: String,
    isDisabled: Boolean
  ) -> T,
  private val queries: StaticDataQueries
) : (SqlCursor) -> T {
  override fun invoke(cursor: SqlCursor): T {
    return mapper(
      queries.SpeciesEntityAdapter.idAdapter.decode(cursor.getLong(0)!!),
      cursor.getString(1)!!,
	  cursor.getString(2)!!,
	  cursor.getString(3)!!,
	  cursor.getBoolean(4)!!
    )
  }
}
