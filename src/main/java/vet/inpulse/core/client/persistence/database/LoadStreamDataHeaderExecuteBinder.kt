/*
 * Binds three parameters to find one stream data header: the encoded record ID at index 0, the
 * encoded stream type at 1, and streamId at 2.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadStreamDataHeaderExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadStreamDataHeaderQuery
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(
            0,
            queries.StreamDataHeaderEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
        statement.bindLong(
            1,
            queries.StreamDataHeaderEntityAdapter.streamTypeAdapter.encode(query.streamType)
        )
        // streamId is bound as is, with no adapter, unlike the two values before it.
        statement.bindString(
            2,
            query.streamId
        )
    }
}
