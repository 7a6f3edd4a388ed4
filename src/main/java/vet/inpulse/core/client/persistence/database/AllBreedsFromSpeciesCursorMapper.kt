/*
 * Turns one breed row into a caller-chosen value T. Columns 0 and 1 are decoded from Long to Int
 * by the breed adapters, and columns 2 to 6 are read directly. All seven values go to mapper in
 * column order.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor

private class AllBreedsFromSpeciesCursorMapper<out T>(
  private val mapper: (
    id: Int,
    speciesId: Int,
    pt: String,
    en: String,
    es: String,
    rawVariants: String,
    isDisabled: Boolean
  ) -> T,
  private val queries: StaticDataQueries
) : (SqlCursor) -> T {
  /**
   * Every column is read with !!, so a SQL NULL in any of the seven positions throws
   * NullPointerException instead of reaching mapper.
   */
  override fun invoke(cursor: SqlCursor): T {
    return mapper(
      queries.BreedEntityAdapter.idAdapter.decode(cursor.getLong(0)!!),
      queries.BreedEntityAdapter.speciesIdAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)!!,
	    cursor.getString(3)!!,
	    cursor.getString(4)!!,
	    cursor.getString(5)!!,
	    cursor.getBoolean(6)!!
    )
  }
}
