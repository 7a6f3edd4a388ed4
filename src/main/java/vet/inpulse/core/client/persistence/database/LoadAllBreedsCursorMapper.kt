package vet.inpulse.core.client.persistence.database

import w2.d_2

/**
 * Column indexes 0 to 6 must line up with the mapper's parameter order.
 */
private class LoadAllBreedsCursorMapper(
  private val mapper: Function7<Int, Int, String, String, String, String, Boolean, BreedEntity>,
  private val `queries`: StaticDataQueries,
) : (d_2) -> BreedEntity {
  override fun invoke(cursor: d_2): BreedEntity {
    // Any cursor that is not an a_2 fails here with ClassCastException.
    val rowCursor = cursor as x2.a_2
    // Columns 0 and 1 are decoded through the id adapters; columns 2 to 6 must be non-null.
    return mapper(
      kotlin.collections.unsigned.a_2.K(rowCursor, 0, queries.BreedEntityAdapter.idAdapter),
      kotlin.collections.unsigned.a_2.K(rowCursor, 1, queries.BreedEntityAdapter.speciesIdAdapter),
      rowCursor.d(2)!!,
      rowCursor.d(3)!!,
      rowCursor.d(4)!!,
      rowCursor.d(5)!!,
      rowCursor.a(6)!!
    )
  }
}
