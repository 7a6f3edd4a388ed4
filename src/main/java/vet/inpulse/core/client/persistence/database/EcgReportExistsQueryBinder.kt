/*
 * Fills the single placeholder of the ECG report existence query. Each call encodes the query's id
 * through the report adapter's idAdapter and binds the result with bindString.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class EcgReportExistsQueryBinder(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.EcgReportExistsQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
    override operator fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(0, queries.EcgReportEntityAdapter.idAdapter.encode(query.id))
    }
}
