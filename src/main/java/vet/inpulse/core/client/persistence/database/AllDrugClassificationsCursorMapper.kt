/*
 * Reads a drug classification row. Only column 0 is required, and it is decoded from Long to Int.
 * The three text columns are passed on as read, so a NULL in any of them reaches mapper as null.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor

private class AllDrugClassificationsCursorMapper<out T>(
  private val mapper: (
    id: Int,
    pt: String?,
    en: String?,
    es: String?
  ) -> T,
  private val queries: StaticDataQueries
) : (SqlCursor) -> T {
  override fun invoke(cursor: SqlCursor): T {
    return mapper(
      queries.DrugClassificationEntityAdapter.idAdapter.decode(cursor.getLong(0)!!),
      cursor.getString(1),
	  cursor.getString(2),
	  cursor.getString(3)
    )
  }
}
