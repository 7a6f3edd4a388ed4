package vet.inpulse.core.client.persistence.database

import sqlbinding.SqlStatementBinder

internal class LoadAllEcgRecordsQueryExecuteLambda(
    private val query: SynchronizableQueries.LoadAllEcgRecordsQuery,
    private val queries: SynchronizableQueries,
) : Function1<SqlStatementBinder, Unit> {
    override fun invoke(value: SqlStatementBinder): Unit {
        // A null orgId skips the encoder and passes null to the binder at index 0.
        value.bindString(0, query.orgId?.let { queries.RecordEntityAdapter.orgIdAdapter.encode(it) })
    }
}
