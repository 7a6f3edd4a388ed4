/*
 * Converts one SqlCursor row into whatever the injected nine-argument mapper builds. Each column
 * is read by fixed index, and the adapters held by the queries object decode the id-like text
 * columns to UUID and the analysis text to EcgReportAnalysis. The results are then passed on in
 * column order.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function9
import vet.inpulse.core.models.model.EcgReportAnalysis
import app.cash.sqldelight.db.SqlCursor

internal class EcgReportsFromExamRowMapper(
    private val mapper: Function9<UUID, UUID, Long, UUID?, String?, String?, EcgReportAnalysis, Long, Boolean, EcgReportEntity>,
    private val queries: SynchronizableQueries,
) : Function1<SqlCursor, Any?> {
    public override fun invoke(cursor: SqlCursor): Any? {
        // Each !! throws if its column is NULL, so the query must return non-null values at
        // indexes 0, 1, 2, 6, 7 and 8.
        val id: UUID = queries.EcgReportEntityAdapter.idAdapter.decode(cursor.getString(0)!!)
        val examId: UUID = queries.EcgReportEntityAdapter.examIdAdapter.decode(cursor.getString(1)!!)
        val timestamp: Long = cursor.getLong(2)!!
        val cardiologistId: UUID? = cursor.getString(3)?.let {
            queries.EcgReportEntityAdapter.cardiologistIdAdapter.decode(it)
        }
        val findings: String? = cursor.getString(4)
        val summary: String? = cursor.getString(5)
        val analysis: EcgReportAnalysis = queries.EcgReportEntityAdapter.analysisAdapter.decode(cursor.getString(6)!!)
        val updatedAt: Long = cursor.getLong(7)!!
        val synced: Boolean = cursor.getBoolean(8)!!
        return mapper.invoke(id, examId, timestamp, cardiologistId, findings, summary, analysis, updatedAt,
                synced)
    }
}
