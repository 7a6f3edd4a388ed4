/*
 * Fills a prepared statement with a deleted flag, an encoded record id and a timestamp, at
 * positions 0, 1 and 2.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import app.cash.sqldelight.db.SqlPreparedStatement

class UpdateDeleteStatusBinder(
    private val deleted: Boolean,
    private val queries: RecordDataQueries,
    private val recordId: UUID,
    private val timestamp: Long,
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindBoolean(0, deleted)
        // The UUID is turned into its stored String form by the NIBP result record-id adapter
        // taken from queries.
        statement.bindString(1, queries.NibpResultEntityAdapter.recordIdAdapter.encode(recordId))
        statement.bindLong(2, timestamp)
    }
}
