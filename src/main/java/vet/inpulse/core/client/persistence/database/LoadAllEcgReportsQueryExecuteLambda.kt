package vet.inpulse.core.client.persistence.database

import sqlbinding.SqlStatementBinder

internal class LoadAllEcgReportsQueryExecuteLambda(
    private val query: SynchronizableQueries.LoadAllEcgReportsQuery,
    private val queries: SynchronizableQueries,
) : Function1<SqlStatementBinder, Unit> {
    override fun invoke(value: SqlStatementBinder): Unit {
        // Encoded with the record adapter's orgIdAdapter; a null orgId passes null to index 0.
        value.bindString(0, query.orgId?.let { queries.RecordEntityAdapter.orgIdAdapter.encode(it) })
    }
}
