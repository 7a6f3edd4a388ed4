/*
 * Maps one upload-query row with the same seven-column layout as the other stream header mappers.
 * Positions 0 and 1 are decoded, positions 2 to 5 are raw and non-null, and position 6 is
 * optional.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor
import java.util.UUID
import vet.inpulse.core.models.model.StreamDataType

private class StreamDataHeadersToUploadCursorMapper<T : Any>(
    private val mapper: (UUID, StreamDataType, String, Long, Long, Long, UUID?) -> T,
    private val queries: RecordDataQueries,
) : (SqlCursor) -> T {
    /**
     * Columns are read strictly by position, so a reordered select passes wrong values. A NULL in
     * columns 0 to 5 throws via !!.
     */
    override fun invoke(cursor: SqlCursor): T =
        mapper(
            queries.StreamDataHeaderEntityAdapter.recordIdAdapter.decode(cursor.getString(0)!!),
            queries.StreamDataHeaderEntityAdapter.streamTypeAdapter.decode(cursor.getLong(1)!!),
            cursor.getString(2)!!,
            cursor.getLong(3)!!,
            cursor.getLong(4)!!,
            cursor.getLong(5)!!,
            cursor.getString(6)?.let {
                // The optional org id is decoded by RecordEntityAdapter's orgIdAdapter, and a NULL
                // column yields null.
                queries.RecordEntityAdapter.orgIdAdapter
                    .decode(it)
            },
        )
}
