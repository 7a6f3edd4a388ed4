package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.StreamDataType
import w2.d_2

/**
 * Columns 2 to 5 go through !!, so a null there throws. A null column 6 stays null rather than
 * being decoded.
 */
internal class StreamDataHeadersFromRecordCursorMapper(
	private val mapper: (UUID, StreamDataType, String, Long, Long, Long, UUID?) -> Any,
	private val queries: RecordDataQueries
) : (d_2) -> Any {
	override fun invoke(cursor: d_2): Any {
		// This cast throws ClassCastException for any other cursor type.
		val rowCursor = cursor as x2.a_2
		// Columns read through their adapters
		return mapper(
			kotlin.collections.unsigned.a_2.v(rowCursor, 0, queries.StreamDataHeaderEntityAdapter.recordIdAdapter) as UUID,
			kotlin.collections.unsigned.a_2.K(rowCursor, 1, queries.StreamDataHeaderEntityAdapter.streamTypeAdapter) as StreamDataType,
			rowCursor.d(2)!!,
			rowCursor.c(3)!!,
			rowCursor.c(4)!!,
			rowCursor.c(5)!!,
			rowCursor.d(6)?.let { queries.RecordEntityAdapter.orgIdAdapter.decode(it) }
		)
	}
}
