/*
 * Binds the organization filter of the establishment sync list query to its first placeholder.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class GetEstablishmentSyncListQueryBinder(
    private val query: SynchronizableQueries.GetEstablishmentSyncListQuery<*>,
    private val queries: SynchronizableQueries,
) : Function1<SqlPreparedStatement, Unit> {
    override operator fun invoke(statement: SqlPreparedStatement) {
        // A null orgId skips the adapter and is bound as null. Any other value is encoded to text
        // first.
        statement.bindString(0, query.orgId?.let {
              queries.EstablishmentEntityAdapter.orgIdAdapter.encode(it)
         })
    }
}
