/*
 * Binds the org id of a LoadAllOwnersQuery to the statement's first parameter, just before the
 * query runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadAllOwnersQueryExecuteLambda(
    private val query: SynchronizableQueries.LoadAllOwnersQuery<*>,
    private val queries: SynchronizableQueries,
) : Function1<SqlPreparedStatement, Unit> {
    override fun invoke(statement: SqlPreparedStatement): Unit {
        // The value is encoded by the owner adapter, and a null orgId bypasses it and binds SQL
        // NULL.
        statement.bindString(0, query.orgId?.let { queries.OwnerEntityAdapter.orgIdAdapter.encode(it) })
    }
}
