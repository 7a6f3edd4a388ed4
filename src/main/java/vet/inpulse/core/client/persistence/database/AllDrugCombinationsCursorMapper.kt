/*
 * Reads a drug combination row. Column 0 is decoded to an Int id. Column 1 is required text that
 * the drugIds adapter decodes into a List<Int>. Column 2 stays nullable.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor

private class AllDrugCombinationsCursorMapper<out T>(
  private val mapper: (
    id: Int,
    drugIds: List<Int>,
    descriptionName: String?
  ) -> T,
  private val queries: StaticDataQueries
) : (SqlCursor) -> T {
  override fun invoke(cursor: SqlCursor): T {
    return mapper(
      queries.DrugCombinationEntityAdapter.idAdapter.decode(cursor.getLong(0)!!),
      queries.DrugCombinationEntityAdapter.drugIdsAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)
    )
  }
}
