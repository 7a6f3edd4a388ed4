/*
 * Binds a non-deleted NIBP results query's record ID at index 0, after encoding it with the NIBP
 * result entity's record ID adapter.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadNonDeletedNibpResultsExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadNonDeletedNibpResultsQuery
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(
            0,
            queries.NibpResultEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
    }
}
