/*
 * Binds the id of a LoadEcgRecordQuery to the statement's first parameter, just before the query
 * runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadEcgRecordQueryExecuteLambda(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadEcgRecordQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
    override fun invoke(statement: SqlPreparedStatement): Unit {
        // The id is encoded to a string by the ECG record entity's id adapter before it is bound.
        statement.bindString(0, queries.EcgRecordEntityAdapter.idAdapter.encode(query.id))
    }
}
