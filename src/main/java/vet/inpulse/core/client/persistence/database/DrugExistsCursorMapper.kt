/*
 * Returns column 0 of the row as a Long; a null value throws.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor

private val DrugExistsCursorMapper: (SqlCursor) -> Long = { cursor ->
  cursor.getLong(0)!!
}
