package vet.inpulse.core.client.persistence.database

import w2.d_2
import x2.a_2

private class AllDrugClassificationsCursorMapper<out T>(
  private val mapper: (
    id: Int,
    pt: String?,
    en: String?,
    es: String?
  ) -> T,
  private val queries: StaticDataQueries
) : (d_2) -> T {
  override fun invoke(cursor: d_2): T {
    cursor as a_2
    // Name columns 1 to 3 carry no !!, so null names reach the mapper unchanged.
    return mapper(
      kotlin.collections.unsigned.a_2.K(cursor, 0, queries.DrugClassificationEntityAdapter.idAdapter),
      cursor.d(1),
	  cursor.d(2),
	  cursor.d(3)
    )
  }
}
