/*
 * Converts one NibpResultEntity cursor row into a caller-chosen T. Fifteen columns are decoded
 * through the NibpResultEntityAdapter instances from RecordDataQueries and passed in column order
 * to the mapper.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor

/**
 * NibpResult Row Mapper for SqlCursor
 */
private class NibpResultRowMapper<T>(
    private val mapper: (
            recordId: UUID,
            systolicValue: Int?,
            meanValue: Int?,
            diastolicValue: Int?,
            time: Long,
            systolicIndex: Int?,
            meanIndex: Int?,
            diastolicIndex: Int?,
            leftTrimIndex: Int?,
            rightTrimIndex: Int?,
            calculatedSystolicIndex: Int?,
            calculatedMeanIndex: Int?,
            calculatedDiastolicIndex: Int?,
            isValid: Boolean,
            pulsePerMinute: Int?
    ) -> T, private val queries: RecordDataQueries
) : (SqlCursor) -> T
{
    // Columns 0 through 13 are read with !!, so a NULL in any of them throws NullPointerException.
    // Only column 14, pulse per minute, maps NULL to null by skipping its adapter. The integer
    // columns arrive as Long, and each is decoded by its own field adapter before reaching the
    // mapper. Column 4, the time, and column 13, the validity flag, are passed without adapters.
    override fun invoke(cursor: SqlCursor): T =
        mapper.invoke(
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
            queries.NibpResultEntityAdapter.calculatedSystolicIndexAdapter
                .decode(cursor.getLong(10)!!),
            queries.NibpResultEntityAdapter.calculatedMeanIndexAdapter
                .decode(cursor.getLong(11)!!),
            queries.NibpResultEntityAdapter.calculatedDiastolicIndexAdapter
                .decode(cursor.getLong(12)!!),
            cursor.getBoolean(13)!!,
            cursor.getLong(
                14
            )?.let { queries.NibpResultEntityAdapter.pulsePerMinuteAdapter.decode(it) }
        )
}
