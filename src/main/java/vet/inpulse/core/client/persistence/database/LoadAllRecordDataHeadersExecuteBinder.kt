/*
 * Binds a record data header query's optional orgId at index 0, encoding it with the record
 * entity's orgId adapter when present.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadAllRecordDataHeadersExecuteBinder(
    private val query: RecordDataQueries.LoadAllRecordDataHeadersQuery,
    private val queries: RecordDataQueries
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // A null orgId skips the adapter and is passed to bindString as null.
        statement.bindString(0, query.orgId?.let {
            queries.RecordEntityAdapter.orgIdAdapter.encode(it)
        })
    }
}
