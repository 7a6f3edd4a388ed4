/*
 * Binds the exam id of a LoadEcgReportsFromExamQuery to the statement's first parameter, just
 * before the query runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadEcgReportsFromExamQueryExecuteLambda(
    private val queries: SynchronizableQueries,
    private val query: SynchronizableQueries.LoadEcgReportsFromExamQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
    override fun invoke(statement: SqlPreparedStatement): Unit {
        // The exam id is encoded by the ECG report entity's examId adapter before it is bound.
        statement.bindString(0, queries.EcgReportEntityAdapter.examIdAdapter.encode(query.examId))
    }
}
