/*
 * Turns one result row into a BreedEntity through the supplied mapper. Columns 0 and 1 are Longs
 * decoded to Int by the breed adapters, columns 2 to 6 are read directly, and any null column
 * throws.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor

private class LoadAllBreedsCursorMapper(
  private val mapper: Function7<Int, Int, String, String, String, String, Boolean, BreedEntity>,
  private val `queries`: StaticDataQueries,
) : (SqlCursor) -> BreedEntity {
  override fun invoke(cursor: SqlCursor): BreedEntity {
    // Argument order must match the mapper's parameter order: id, species id, four strings, then a
    // boolean.
    return mapper(
      queries.BreedEntityAdapter.idAdapter.decode(cursor.getLong(0)!!),
      queries.BreedEntityAdapter.speciesIdAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getBoolean(6)!!
    )
  }
}
