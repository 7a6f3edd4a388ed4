/*
 * Returns column 0 as a Long; a null there throws NullPointerException.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor

internal object LoadRecordStartCursorMapper : (SqlCursor) -> Long {
    override fun invoke(cursor: SqlCursor): Long = cursor.getLong(0)!!
}
