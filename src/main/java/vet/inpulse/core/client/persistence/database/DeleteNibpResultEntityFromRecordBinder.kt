/*
 * Binds a timestamp and a record id to a prepared delete statement, in parameter positions 0 and
 * 1.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Delete NibpResultEntity From Record Binder for SqlStatement
 */
private class DeleteNibpResultEntityFromRecordBinder(
    private val timestamp: Long,
    private val queries: RecordDataQueries,
    private val recordId: UUID
) : (SqlPreparedStatement) -> Unit
{
    override fun invoke(binder: SqlPreparedStatement)
    {
        binder.bindLong(0, timestamp)
        // Encoding through this table's own recordId adapter puts the bound text in the same form
        // as stored recordId values.
        binder.bindString(1, queries.NibpResultEntityAdapter.recordIdAdapter.encode(recordId))
    }
}
