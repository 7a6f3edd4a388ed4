/*
 * Binds the deleted flag, a last-modified Long and the ECG report id to parameters 0, 1 and 2 of a
 * prepared statement. The id is encoded by the EcgReportEntity adapter first.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

private class UpdateDeleteStatusFromEcgReportBinder(
    private val deleted: kotlin.Boolean,
    private val lastModified: kotlin.Long,
    private val queries: SynchronizableQueries,
    private val id: java.util.UUID,
) : Function1<SqlPreparedStatement, kotlin.Unit> {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindBoolean(0, deleted)
        statement.bindLong(1, lastModified)
        statement.bindString(2, queries.EcgReportEntityAdapter.idAdapter.encode(id))
    }
}
