package vet.inpulse.core.client.persistence.database

import java.util.UUID
import w2.d_2

/**
 * Reads 15 columns in a fixed order. Indices 0 to 14 must match the query's column order and the
 * mapper's parameters, because the twelve Int slots can't be told apart by type.
 */
internal class NibpResultCursorMapper(
	private val mapper: (UUID, Int, Int, Int, Long, Int, Int, Int, Int, Int, Int, Int, Int, Boolean, Int?) -> Any,
	private val queries: RecordDataQueries
) : (d_2) -> Any {
	/**
	 * Columns 4 and 13 go through !!, so a null there throws. A null column 14 stays null without
	 * calling pulsePerMinuteAdapter.decode.
	 */
	override fun invoke(cursor: d_2): Any {
		val rowCursor = cursor as x2.a_2
		// Columns read through their adapters
		return mapper(
			kotlin.collections.unsigned.a_2.v(rowCursor, 0, queries.NibpResultEntityAdapter.recordIdAdapter) as UUID,
			kotlin.collections.unsigned.a_2.K(rowCursor, 1, queries.NibpResultEntityAdapter.systolicValueAdapter) as Int,
			kotlin.collections.unsigned.a_2.K(rowCursor, 2, queries.NibpResultEntityAdapter.meanValueAdapter) as Int,
			kotlin.collections.unsigned.a_2.K(rowCursor, 3, queries.NibpResultEntityAdapter.diastolicValueAdapter) as Int,
			rowCursor.c(4)!!,
			kotlin.collections.unsigned.a_2.K(rowCursor, 5, queries.NibpResultEntityAdapter.systolicIndexAdapter) as Int,
			kotlin.collections.unsigned.a_2.K(rowCursor, 6, queries.NibpResultEntityAdapter.meanIndexAdapter) as Int,
			kotlin.collections.unsigned.a_2.K(rowCursor, 7, queries.NibpResultEntityAdapter.diastolicIndexAdapter) as Int,
			kotlin.collections.unsigned.a_2.K(rowCursor, 8, queries.NibpResultEntityAdapter.leftTrimIndexAdapter) as Int,
			kotlin.collections.unsigned.a_2.K(rowCursor, 9, queries.NibpResultEntityAdapter.rightTrimIndexAdapter) as Int,
			kotlin.collections.unsigned.a_2.K(rowCursor, 10, queries.NibpResultEntityAdapter.calculatedSystolicIndexAdapter) as Int,
			kotlin.collections.unsigned.a_2.K(rowCursor, 11, queries.NibpResultEntityAdapter.calculatedMeanIndexAdapter) as Int,
			kotlin.collections.unsigned.a_2.K(rowCursor, 12, queries.NibpResultEntityAdapter.calculatedDiastolicIndexAdapter) as Int,
			rowCursor.a(13)!!,
			rowCursor.c(14)?.let { queries.NibpResultEntityAdapter.pulsePerMinuteAdapter.decode(it) }
		)
	}
}
