package vet.inpulse.core.client.persistence.database

import vet.inpulse.core.models.model.DrugDosageUnit
import w2.d_2
import x2.a_2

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
) : (d_2) -> T {
  override fun invoke(cursor: d_2): T {
    cursor as a_2
    // Names run en, es, pt here, unlike the pt, en, es order in breed and species rows. Only
    // isDisabled in column 7 is asserted non-null.
    return mapper(
      kotlin.collections.unsigned.a_2.K(cursor, 0, queries.DrugEntityAdapter.idAdapter),
      cursor.d(1),
	  cursor.d(2),
	  cursor.d(3),
	  cursor.d(4),
	  cursor.d(5),
	  cursor.d(6),
	  cursor.a(7)!!,
      kotlin.collections.unsigned.a_2.v(cursor, 8, queries.DrugEntityAdapter.classificationAdapter),
      kotlin.collections.unsigned.a_2.v(cursor, 9, queries.DrugEntityAdapter.suggestedDosageUnitAdapter)
    )
  }
}
