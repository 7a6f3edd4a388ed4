package vet.inpulse.core.client.persistence.database

import sqlbinding.SqlStatementBinder

internal class LoadAllNibpRecordsQueryExecuteLambda(
    private val query: SynchronizableQueries.LoadAllNibpRecordsQuery,
    private val queries: SynchronizableQueries,
) : Function1<SqlStatementBinder, Unit> {
    override fun invoke(value: SqlStatementBinder): Unit {
        // Uses the record adapter's orgIdAdapter; a null orgId is bound as null without encoding.
        value.bindString(0, query.orgId?.let { queries.RecordEntityAdapter.orgIdAdapter.encode(it) })
    }
}
