/*
 * Turns one cursor row into a value chosen by the caller. The record id and data type are decoded
 * through the header adapters, and the third column goes to the mapper as a raw Long.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.RecordDataType
import app.cash.sqldelight.db.SqlCursor

internal class AllRecordDataHeadersCursorMapper(
	private val mapper: (UUID, RecordDataType, Long) -> Any,
	private val queries: RecordDataQueries
) : (SqlCursor) -> Any {
	/**
	 * Column positions 0 to 2 must match the query's select order, and a null in any of them
	 * throws NullPointerException.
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
