/*
 * Reads a five-column species row and passes it to mapper. Column 0 is decoded from Long to Int by
 * the species id adapter, followed by three required text columns and a required boolean. Any NULL
 * throws through !!.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor

private class AllSpeciesCursorMapper<out T>(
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
