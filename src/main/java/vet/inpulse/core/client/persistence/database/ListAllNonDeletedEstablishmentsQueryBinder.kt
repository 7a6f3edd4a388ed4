/*
 * Binds the organization filter of the non-deleted establishments listing at index 0.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class ListAllNonDeletedEstablishmentsQueryBinder(
    private val query: SynchronizableQueries.ListAllNonDeletedEstablishmentsQuery<*>,
    private val queries: SynchronizableQueries,
) : Function1<SqlPreparedStatement, Unit> {
    override operator fun invoke(statement: SqlPreparedStatement) {
        // A present orgId is encoded by the establishment adapter's orgIdAdapter. A null orgId
        // binds null without encoding.
        statement.bindString(0, query.orgId?.let {
              queries.EstablishmentEntityAdapter.orgIdAdapter.encode(it)
         })
    }
}
