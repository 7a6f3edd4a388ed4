/*
 * Turns one cursor row into a value chosen by the caller. The record id and stream type are
 * decoded through the stream header adapters, and columns 2 to 5 pass through unchanged.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.StreamDataType
import app.cash.sqldelight.db.SqlCursor

internal class AllStreamDataHeadersCursorMapper(
	private val mapper: (UUID, StreamDataType, String, Long, Long, Long, UUID?) -> Any,
	private val queries: RecordDataQueries
) : (SqlCursor) -> Any {
	/**
	 * Columns 0 to 5 throw NullPointerException when null. Column 6 is optional and is decoded
	 * with the record entity's org id adapter only when present, otherwise it gives null.
	 */
	override fun invoke(cursor: SqlCursor): Any {
		// Columns read through their adapters
		return mapper(
			queries.StreamDataHeaderEntityAdapter.recordIdAdapter.decode(cursor.getString(0)!!),
			queries.StreamDataHeaderEntityAdapter.streamTypeAdapter.decode(cursor.getLong(1)!!),
			cursor.getString(2)!!,
			cursor.getLong(3)!!,
			cursor.getLong(4)!!,
			cursor.getLong(5)!!,
			cursor.getString(6)?.let { queries.RecordEntityAdapter.orgIdAdapter.decode(it) }
		)
	}
}
