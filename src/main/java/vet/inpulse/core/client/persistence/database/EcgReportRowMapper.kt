/*
 * Reads a nine-column ECG report row and passes the decoded values to the injected mapper, whose
 * result type is Any, so the caller chooses what is built. The id columns and the analysis column
 * go through EcgReportEntityAdapter, with the analysis read as text and decoded into
 * EcgReportAnalysis.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor
import vet.inpulse.core.models.model.EcgReportAnalysis

internal class EcgReportRowMapper(
    private val mapper:
        (
            id: UUID,
            examId: UUID,
            version: Long,
            cardiologistId: UUID?,
            sentAt: String?,
            reportType: String?,
            analysis: EcgReportAnalysis,
            updatedAt: Long,
            deleted: Boolean?,
        ) -> Any,
    private val queries: SynchronizableQueries,
) : (SqlCursor) -> Any? {
    override fun invoke(cursor: SqlCursor): Any {
        // Columns 0, 1, 2, 6, 7 and 8 are forced with `!!`, so a NULL in any of them throws. The
        // cardiologist id, sent time and report type may be NULL.
        return mapper(
            queries.EcgReportEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
            queries.EcgReportEntityAdapter.examIdAdapter.decode(cursor.getString(1)!!),
            cursor.getLong(2)!!,
            cursor.getString(3)?.let { queries.EcgReportEntityAdapter.cardiologistIdAdapter.decode(it) },
            cursor.getString(4),
            cursor.getString(5),
            queries.EcgReportEntityAdapter.analysisAdapter.decode(cursor.getString(6)!!),
            cursor.getLong(7)!!,
            cursor.getBoolean(8)!!,
        )
    }
}
