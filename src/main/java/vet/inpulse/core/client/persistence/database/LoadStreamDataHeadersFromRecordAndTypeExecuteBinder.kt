/*
 * Binds a record ID and a stream type for a stream data header query, at indices 0 and 1, each
 * encoded by the stream data header entity's matching adapter.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadStreamDataHeadersFromRecordAndTypeExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadStreamDataHeadersFromRecordAndTypeQuery
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(
            0,
            queries.StreamDataHeaderEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
        // The stream type adapter's encoded value is bound with bindLong, unlike the record ID,
        // which goes through bindString.
        statement.bindLong(
            1,
            queries.StreamDataHeaderEntityAdapter.streamTypeAdapter.encode(query.streamType)
        )
    }
}
