/*
 * Decodes a three-column row of record id string, type code and timestamp through
 * RecordDataHeaderEntityAdapter, then passes the results to the caller's mapper.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor
import java.util.UUID
import vet.inpulse.core.models.model.RecordDataType

private class RecordDataHeaderCursorMapper<T : Any>(
    private val mapper: (UUID, RecordDataType, Long) -> T,
    private val queries: RecordDataQueries,
) : (SqlCursor) -> T {
    /**
     * A NULL in any column throws via !!. The timestamp at column 2 is passed undecoded.
     */
    override fun invoke(cursor: SqlCursor): T =
        mapper(
            queries.RecordDataHeaderEntityAdapter.recordIdAdapter.decode(cursor.getString(0)!!),
            queries.RecordDataHeaderEntityAdapter.recordDataTypeAdapter.decode(cursor.getLong(1)!!),
            cursor.getLong(2)!!,
        )
}
