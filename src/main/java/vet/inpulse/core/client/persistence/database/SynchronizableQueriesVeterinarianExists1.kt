package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor


// Reads the single count column of the existence query.
private object SynchronizableQueriesVeterinarianExists1 : Function1<SqlCursor, Long> {
	/**
	 * !! throws if column 0 comes back null.
	 */
	override operator fun invoke(cursor: SqlCursor): Long = cursor.getLong(0)!!
}
