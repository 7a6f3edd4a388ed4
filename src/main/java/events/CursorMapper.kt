/*
 * Builds a value from a cursor row, where column 0 must be non-null and column 1 may be null.
 */
package events

import app.cash.sqldelight.db.SqlCursor

class CursorMapper<T : Any>(
  private val factory: (String, String?) -> T,
) : (SqlCursor) -> T {
  override fun invoke(cursor: SqlCursor): T = factory(
      cursor.getString(0)!!,
      cursor.getString(1)
    )
}
