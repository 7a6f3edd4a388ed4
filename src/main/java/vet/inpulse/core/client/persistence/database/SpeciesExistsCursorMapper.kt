/*
 * Returns column 0 of the row as a Long, and a NULL there throws through !!.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor

private object SpeciesExistsCursorMapper: (SqlCursor) -> Long {
  override fun invoke(cursor: SqlCursor): Long {
    return cursor.getLong(0)!!
  }
}
