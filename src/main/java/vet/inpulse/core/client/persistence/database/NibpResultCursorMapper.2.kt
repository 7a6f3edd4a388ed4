/*
 * Turns one SQLDelight cursor row of NibpResultEntity columns into a value of the caller's type.
 * It decodes each column and passes all fifteen results, in column order, to the supplied mapper.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor
import java.util.UUID

private class NibpResultEntityCursorMapper<T : Any>(
    private val mapper: (UUID, Int, Int, Int, Long, Int, Int, Int, Int, Int, Int, Int, Int, Boolean, Int?) -> T,
    private val queries: RecordDataQueries,
) : (SqlCursor) -> T {
    /**
     * Columns are read by position 0 to 14, so the query's select order must match these
     * positions. Columns 0 to 13 are forced non-null with !!, so a SQL NULL in any of them throws
     * a NullPointerException. Column 0 is decoded from a string. Columns 4 and 13 pass through
     * raw. The remaining columns go through NibpResultEntityAdapter's adapters.
     */
    override fun invoke(cursor: SqlCursor): T =
        mapper(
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
            cursor.getLong(14)?.let {
                // A NULL pulse column becomes a null last argument and is never decoded.
                queries.NibpResultEntityAdapter.pulsePerMinuteAdapter
                    .decode(it)
            },
        )
}
