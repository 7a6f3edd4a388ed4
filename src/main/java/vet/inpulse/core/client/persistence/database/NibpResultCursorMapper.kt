package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor

/**
 * Reads 15 columns in a fixed order. Indices 0 to 14 must match the query's column order and the
 * mapper's parameters, because the twelve Int slots can't be told apart by type.
 */
internal class NibpResultCursorMapper(
	private val mapper: (UUID, Int, Int, Int, Long, Int, Int, Int, Int, Int, Int, Int, Int, Boolean, Int?) -> Any,
	private val queries: RecordDataQueries
) : (SqlCursor) -> Any {
	/**
	 * Columns 4 and 13 go through !!, so a null there throws. A null column 14 stays null without
	 * calling pulsePerMinuteAdapter.decode.
	 */
	override fun invoke(cursor: SqlCursor): Any {
		val rowCursor = cursor
		// Columns read through their adapters
		return mapper(
			queries.NibpResultEntityAdapter.recordIdAdapter.decode(rowCursor.getString(0)!!) as UUID,
			queries.NibpResultEntityAdapter.systolicValueAdapter.decode(rowCursor.getLong(1)!!) as Int,
			queries.NibpResultEntityAdapter.meanValueAdapter.decode(rowCursor.getLong(2)!!) as Int,
			queries.NibpResultEntityAdapter.diastolicValueAdapter.decode(rowCursor.getLong(3)!!) as Int,
			rowCursor.getLong(4)!!,
			queries.NibpResultEntityAdapter.systolicIndexAdapter.decode(rowCursor.getLong(5)!!) as Int,
			queries.NibpResultEntityAdapter.meanIndexAdapter.decode(rowCursor.getLong(6)!!) as Int,
			queries.NibpResultEntityAdapter.diastolicIndexAdapter.decode(rowCursor.getLong(7)!!) as Int,
			queries.NibpResultEntityAdapter.leftTrimIndexAdapter.decode(rowCursor.getLong(8)!!) as Int,
			queries.NibpResultEntityAdapter.rightTrimIndexAdapter.decode(rowCursor.getLong(9)!!) as Int,
			queries.NibpResultEntityAdapter.calculatedSystolicIndexAdapter.decode(rowCursor.getLong(10)!!) as Int,
			queries.NibpResultEntityAdapter.calculatedMeanIndexAdapter.decode(rowCursor.getLong(11)!!) as Int,
			queries.NibpResultEntityAdapter.calculatedDiastolicIndexAdapter.decode(rowCursor.getLong(12)!!) as Int,
			rowCursor.getBoolean(13)!!,
			rowCursor.getLong(14)?.let { queries.NibpResultEntityAdapter.pulsePerMinuteAdapter.decode(it) }
		)
	}
}
