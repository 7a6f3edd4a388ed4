package vet.inpulse.core.client.persistence.database

import w2.d_2
import x2.a_2

private class AllDrugCombinationsCursorMapper<out T>(
  private val mapper: (
    id: Int,
    drugIds: List<Int>,
    descriptionName: String?
  ) -> T,
  private val queries: StaticDataQueries
) : (d_2) -> T {
  override fun invoke(cursor: d_2): T {
    cursor as a_2
    // Column 1 goes through drugIdsAdapter to become the list; descriptionName may be null.
    return mapper(
      kotlin.collections.unsigned.a_2.K(cursor, 0, queries.DrugCombinationEntityAdapter.idAdapter),
      kotlin.collections.unsigned.a_2.v(cursor, 1, queries.DrugCombinationEntityAdapter.drugIdsAdapter),
      cursor.d(2)
    )
  }
}
