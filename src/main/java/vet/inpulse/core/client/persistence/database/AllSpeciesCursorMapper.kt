package vet.inpulse.core.client.persistence.database

import w2.d_2
import x2.a_2

private class AllSpeciesCursorMapper<out T>(
  private val mapper: (
    id: Int,
    pt: String,
    en: String,
    es: String,
    isDisabled: Boolean
  ) -> T,
  private val queries: StaticDataQueries
) : (d_2) -> T {
  override fun invoke(cursor: d_2): T {
    cursor as a_2
    // Columns 1 to 4 are asserted non-null; a null name or flag throws before the mapper runs.
    return mapper(
      kotlin.collections.unsigned.a_2.K(cursor, 0, queries.SpeciesEntityAdapter.idAdapter),
      cursor.d(1)!!,
	  cursor.d(2)!!,
	  cursor.d(3)!!,
	  cursor.a(4)!!
    )
  }
}
