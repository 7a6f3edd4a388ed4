/*
 * Binds a record ID and a record data type for a record data header query, at indices 0 and 1,
 * each encoded by the record data header entity's matching adapter.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadRecordDataHeadersFromRecordAndTypeExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadRecordDataHeadersFromRecordAndTypeQuery
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(
            0,
            queries.RecordDataHeaderEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
        // The type adapter's encoded value is bound with bindLong, unlike the record ID, which
        // goes through bindString.
        statement.bindLong(
            1,
            queries.RecordDataHeaderEntityAdapter.recordDataTypeAdapter.encode(query.recordDataType)
        )
    }
}
