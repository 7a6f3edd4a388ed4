package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor

/**
 * Column indexes 0 to 6 must line up with the mapper's parameter order.
 */
private class LoadAllBreedsCursorMapper(
  private val mapper: Function7<Int, Int, String, String, String, String, Boolean, BreedEntity>,
  private val `queries`: StaticDataQueries,
) : (SqlCursor) -> BreedEntity {
  override fun invoke(cursor: SqlCursor): BreedEntity {
    // Any cursor that is not an a_2 fails here with ClassCastException.
    val rowCursor = cursor
    // Columns 0 and 1 are decoded through the id adapters; columns 2 to 6 must be non-null.
    return mapper(
      queries.BreedEntityAdapter.idAdapter.decode(rowCursor.getLong(0)!!),
      queries.BreedEntityAdapter.speciesIdAdapter.decode(rowCursor.getLong(1)!!),
      rowCursor.getString(2)!!,
      rowCursor.getString(3)!!,
      rowCursor.getString(4)!!,
      rowCursor.getString(5)!!,
      rowCursor.getBoolean(6)!!
    )
  }
}
