/*
 * Returns column 0 of a cursor row as a Long; a SQL NULL there throws via !!.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor

private object NibpTimestampCursorMapper : (SqlCursor) -> Long {
    override fun invoke(cursor: SqlCursor): Long = cursor.getLong(0)!!
}
