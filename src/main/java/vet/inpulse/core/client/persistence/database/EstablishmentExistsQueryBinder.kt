/*
 * Binds the establishment existence query's parameter. The establishment adapter's idAdapter
 * encodes the query's id, which is bound at index 0 each time invoke runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class EstablishmentExistsQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.EstablishmentExistsQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
    override operator fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(0, queries.EstablishmentEntityAdapter.idAdapter.encode(query.id))
    }
}
