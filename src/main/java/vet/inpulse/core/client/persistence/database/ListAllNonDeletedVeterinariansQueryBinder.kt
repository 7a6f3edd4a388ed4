/*
 * Binds the organization filter of the non-deleted veterinarians listing at index 0.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class ListAllNonDeletedVeterinariansQueryBinder(
    private val query: SynchronizableQueries.ListAllNonDeletedVeterinariansQuery<*>,
    private val queries: SynchronizableQueries,
) : Function1<SqlPreparedStatement, Unit> {
    override operator fun invoke(statement: SqlPreparedStatement) {
        // A present orgId is encoded by the veterinarian adapter's orgIdAdapter. A null orgId is
        // bound as null without calling the adapter.
        statement.bindString(0, query.orgId?.let {
              queries.VeterinarianEntityAdapter.orgIdAdapter.encode(it)
         })
    }
}
