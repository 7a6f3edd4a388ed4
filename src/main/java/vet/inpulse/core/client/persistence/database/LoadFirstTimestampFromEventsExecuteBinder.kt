/*
 * Binds the record ID for the first monitor event timestamp query at index 0, after encoding it
 * with the monitor event entity's record ID adapter.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadFirstTimestampFromEventsExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadFirstTimestampFromEventsQuery
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(
            0,
            queries.MonitorEventEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
    }
}
