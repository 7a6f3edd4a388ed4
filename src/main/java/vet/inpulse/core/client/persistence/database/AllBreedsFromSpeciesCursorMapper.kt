package vet.inpulse.core.client.persistence.database

import w2.d_2
import x2.a_2

/**
 * Builds T from one breed row; cursor columns 0 to 6 must follow the mapper's parameter order.
 */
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
) : (d_2) -> T {
  override fun invoke(cursor: d_2): T {
    cursor as a_2
    // Each !! throws if that column is null, because these mapper parameters are non-null.
    return mapper(
      kotlin.collections.unsigned.a_2.K(cursor, 0, queries.BreedEntityAdapter.idAdapter),
      kotlin.collections.unsigned.a_2.K(cursor, 1, queries.BreedEntityAdapter.speciesIdAdapter),
      cursor.d(2)!!,
	    cursor.d(3)!!,
	    cursor.d(4)!!,
	    cursor.d(5)!!,
	    cursor.a(6)!!
    )
  }
}
