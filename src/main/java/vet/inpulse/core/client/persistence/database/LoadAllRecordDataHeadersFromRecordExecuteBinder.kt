/*
 * Binds a record data header query's record ID into a prepared statement at index 0, after
 * encoding it with the record data header entity's record ID adapter.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadAllRecordDataHeadersFromRecordExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadAllRecordDataHeadersFromRecordQuery
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(
            0,
            queries.RecordDataHeaderEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
    }
}
