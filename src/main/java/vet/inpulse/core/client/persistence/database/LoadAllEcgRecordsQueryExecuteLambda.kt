/*
 * Binds the org id of a LoadAllEcgRecordsQuery to the statement's first parameter, just before the
 * query runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadAllEcgRecordsQueryExecuteLambda(
    private val query: SynchronizableQueries.LoadAllEcgRecordsQuery<*>,
    private val queries: SynchronizableQueries,
) : Function1<SqlPreparedStatement, Unit> {
    override fun invoke(statement: SqlPreparedStatement): Unit {
        // A null orgId skips the record adapter and binds SQL NULL.
        statement.bindString(0, query.orgId?.let { queries.RecordEntityAdapter.orgIdAdapter.encode(it) })
    }
}
