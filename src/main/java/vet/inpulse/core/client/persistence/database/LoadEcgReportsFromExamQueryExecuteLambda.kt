package vet.inpulse.core.client.persistence.database

import sqlbinding.SqlStatementBinder

internal class LoadEcgReportsFromExamQueryExecuteLambda(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadEcgReportsFromExamQuery,
) : Function1<SqlStatementBinder, Unit> {
    override fun invoke(value: SqlStatementBinder): Unit {
        // Binds examId rather than an id, so examIdAdapter encodes it for index 0.
        value.bindString(0, queries.EcgReportEntityAdapter.examIdAdapter.encode(query.examId))
    }
}
