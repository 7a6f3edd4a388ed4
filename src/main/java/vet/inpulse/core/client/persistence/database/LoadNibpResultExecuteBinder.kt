/*
 * Binds both parameters of a single NIBP result lookup: the adapter-encoded record ID at index 0,
 * then the timestamp at index 1.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadNibpResultExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadNibpResultQuery
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(
            0,
            queries.NibpResultEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
        // The timestamp goes to bindLong directly, with no adapter.
        statement.bindLong(
            1,
            query.timestamp
        )
    }
}
