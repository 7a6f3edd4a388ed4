/*
 * Turns one NIBP result row into a value chosen by the caller. Each column is read by position,
 * and most integer columns are decoded from Long through the NibpResultEntity adapters. The
 * fifteen values then go to the mapper in column order. A mapper with the matching parameter list,
 * such as NibpResultFactory, gives back a NibpResultEntity.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor

internal class NibpResultCursorMapper(
	private val mapper: (UUID, Int, Int, Int, Long, Int, Int, Int, Int, Int, Int, Int, Int, Boolean, Int?) -> Any,
	private val queries: RecordDataQueries
) : (SqlCursor) -> Any {
	/**
	 * Columns 0 to 13 must be non-null, or the checks throw NullPointerException. Column 4 stays a
	 * raw Long and column 13 is read straight as a Boolean, with no adapter for either. Column 14
	 * may be null, in which case the pulse adapter is skipped and null is passed on. The column
	 * positions must follow the query's select order.
	 */
	override fun invoke(cursor: SqlCursor): Any {
		// Columns read through their adapters
		return mapper(
			queries.NibpResultEntityAdapter.recordIdAdapter.decode(cursor.getString(0)!!),
			queries.NibpResultEntityAdapter.systolicValueAdapter.decode(cursor.getLong(1)!!),
			queries.NibpResultEntityAdapter.meanValueAdapter.decode(cursor.getLong(2)!!),
			queries.NibpResultEntityAdapter.diastolicValueAdapter.decode(cursor.getLong(3)!!),
			cursor.getLong(4)!!,
			queries.NibpResultEntityAdapter.systolicIndexAdapter.decode(cursor.getLong(5)!!),
			queries.NibpResultEntityAdapter.meanIndexAdapter.decode(cursor.getLong(6)!!),
			queries.NibpResultEntityAdapter.diastolicIndexAdapter.decode(cursor.getLong(7)!!),
			queries.NibpResultEntityAdapter.leftTrimIndexAdapter.decode(cursor.getLong(8)!!),
			queries.NibpResultEntityAdapter.rightTrimIndexAdapter.decode(cursor.getLong(9)!!),
			queries.NibpResultEntityAdapter.calculatedSystolicIndexAdapter.decode(cursor.getLong(10)!!),
			queries.NibpResultEntityAdapter.calculatedMeanIndexAdapter.decode(cursor.getLong(11)!!),
			queries.NibpResultEntityAdapter.calculatedDiastolicIndexAdapter.decode(cursor.getLong(12)!!),
			cursor.getBoolean(13)!!,
			cursor.getLong(14)?.let { queries.NibpResultEntityAdapter.pulsePerMinuteAdapter.decode(it) }
		)
	}
}
