package vet.inpulse.core.client.persistence.database

import sqlbinding.SqlStatementBinder

internal class LoadEcgReportQueryExecuteLambda(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadEcgReportQuery,
) : Function1<SqlStatementBinder, Unit> {
    override fun invoke(value: SqlStatementBinder): Unit {
        // Binds the id at index 0 via EcgReportEntityAdapter's idAdapter.
        value.bindString(0, queries.EcgReportEntityAdapter.idAdapter.encode(query.id))
    }
}
