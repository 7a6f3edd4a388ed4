/*
 * Binds the org id of a LoadAllEcgReportsQuery to the statement's first parameter, just before the
 * query runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadAllEcgReportsQueryExecuteLambda(
    private val query: SynchronizableQueries.LoadAllEcgReportsQuery<*>,
    private val queries: SynchronizableQueries,
) : Function1<SqlPreparedStatement, Unit> {
    override fun invoke(statement: SqlPreparedStatement): Unit {
        // The value is encoded with the record entity's orgId adapter, and a null orgId binds SQL
        // NULL.
        statement.bindString(0, query.orgId?.let { queries.RecordEntityAdapter.orgIdAdapter.encode(it) })
    }
}
