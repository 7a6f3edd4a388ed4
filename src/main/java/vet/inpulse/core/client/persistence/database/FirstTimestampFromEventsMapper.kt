/*
 * Returns column 0 as a Long, and a null value throws NullPointerException.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor

internal object FirstTimestampFromEventsMapper : (SqlCursor) -> Long {
	override fun invoke(cursor: SqlCursor): Long {
		return cursor.getLong(0)!!
	}
}
