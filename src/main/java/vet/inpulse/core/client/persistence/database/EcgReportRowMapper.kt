package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor
import vet.inpulse.core.models.model.EcgReportAnalysis

/**
 * Maps nine columns, indexes 0..8. Unlike the optional cardiologistId, columns 0, 1 and 6 (id,
 * examId, analysis) take their adapters without `?.let`. Version (column 2) is asserted non-null.
 */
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
        val rowCursor = cursor
        // Column 7 is read first because it supplies updatedAt and, with index 8, the deleted
        // argument.
        val updatedAt = rowCursor.getLong(7)
        return mapper(
            queries.EcgReportEntityAdapter.idAdapter.decode(rowCursor.getString(0)!!),
            queries.EcgReportEntityAdapter.examIdAdapter.decode(rowCursor.getString(1)!!),
            rowCursor.getLong(2)!!,
            rowCursor.getString(3)?.let { queries.EcgReportEntityAdapter.cardiologistIdAdapter.decode(it) },
            rowCursor.getString(4),
            rowCursor.getString(5),
            queries.EcgReportEntityAdapter.analysisAdapter.decode(rowCursor.getString(6)!!),
            updatedAt!!,
            rowCursor.getBoolean(8)!!,
        )
    }
}
