/*
 * Turns one header row into a value chosen by the caller. Column 0 is decoded to a UUID and column
 * 1 to a RecordDataType through the header adapters, and column 2 is passed raw.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.RecordDataType
import app.cash.sqldelight.db.SqlCursor

internal class RecordDataHeadersFromRecordCursorMapper(
	private val mapper: (UUID, RecordDataType, Long) -> Any,
	private val queries: RecordDataQueries
) : (SqlCursor) -> Any {
	/**
	 * A null in any of the three columns throws NullPointerException, so the query must select
	 * non-null values in this order.
	 */
	override fun invoke(cursor: SqlCursor): Any {
		// Columns read through their adapters
		return mapper(
			queries.RecordDataHeaderEntityAdapter.recordIdAdapter.decode(cursor.getString(0)!!),
			queries.RecordDataHeaderEntityAdapter.recordDataTypeAdapter.decode(cursor.getLong(1)!!),
			cursor.getLong(2)!!
		)
	}
}
