package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.RecordDataType
import w2.d_2

/**
 * Turns one row into the mapper's result. Indices 0, 1 and 2 must match the query's column order
 * and the mapper's parameters.
 */
internal class AllRecordDataHeadersCursorMapper(
	private val mapper: (UUID, RecordDataType, Long) -> Any,
	private val queries: RecordDataQueries
) : (d_2) -> Any {
	override fun invoke(cursor: d_2): Any {
		// This cast throws ClassCastException for any other cursor type.
		val rowCursor = cursor as x2.a_2
		// Columns read through their adapters
		return mapper(
			kotlin.collections.unsigned.a_2.v(rowCursor, 0, queries.RecordDataHeaderEntityAdapter.recordIdAdapter) as UUID,
			kotlin.collections.unsigned.a_2.K(rowCursor, 1, queries.RecordDataHeaderEntityAdapter.recordDataTypeAdapter) as RecordDataType,
			rowCursor.c(2)!!
		)
	}
}
