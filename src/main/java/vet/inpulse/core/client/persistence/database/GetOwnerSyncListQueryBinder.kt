/*
 * Binds the owner sync list query's organization filter at index 0. The owner adapter's
 * orgIdAdapter does the encoding.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class GetOwnerSyncListQueryBinder(
    private val query: SynchronizableQueries.GetOwnerSyncListQuery<*>,
    private val queries: SynchronizableQueries,
) : Function1<SqlPreparedStatement, Unit> {
    override operator fun invoke(statement: SqlPreparedStatement) {
        // When orgId is null the let block does not run, and null is bound in its place.
        statement.bindString(0, query.orgId?.let {
              queries.OwnerEntityAdapter.orgIdAdapter.encode(it)
         })
    }
}
