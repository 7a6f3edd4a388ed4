/*
 * Maps a ten-column drug row to T, mixing plain reads with adapter decoding. The id comes from a
 * Long, classification is decoded from text into a List<Int>, and suggestedDosageUnit is decoded
 * from text into a DrugDosageUnit.
 */
package vet.inpulse.core.client.persistence.database

import vet.inpulse.core.models.model.DrugDosageUnit
import app.cash.sqldelight.db.SqlCursor

private class AllDrugsCursorMapper<out T>(
  private val mapper: (
    id: Int,
    en: String?,
    es: String?,
    pt: String?,
    defaultDrugUnit: String?,
    standardConcentration: String?,
    suggestedConcentration: String?,
    isDisabled: Boolean,
    classification: List<Int>,
    suggestedDosageUnit: DrugDosageUnit
  ) -> T,
  private val queries: StaticDataQueries
) : (SqlCursor) -> T {
  /**
   * Columns 1 to 6 may be NULL and are passed on as null. Columns 0, 7, 8 and 9 use !! and throw
   * on NULL.
   */
  override fun invoke(cursor: SqlCursor): T {
    return mapper(
      queries.DrugEntityAdapter.idAdapter.decode(cursor.getLong(0)!!),
      cursor.getString(1),
	  cursor.getString(2),
	  cursor.getString(3),
	  cursor.getString(4),
	  cursor.getString(5),
	  cursor.getString(6),
	  cursor.getBoolean(7)!!,
      queries.DrugEntityAdapter.classificationAdapter.decode(cursor.getString(8)!!),
      queries.DrugEntityAdapter.suggestedDosageUnitAdapter.decode(cursor.getString(9)!!)
    )
  }
}
