package vet.inpulse.core.client.persistence.database

import java.util.UUID
import w2.d_2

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
            analysis: String,
            updatedAt: Long,
            deleted: Boolean?,
        ) -> Any,
    private val queries: SynchronizableQueries,
) : (d_2) -> Any? {
    override fun invoke(cursor: d_2): Any {
        val rowCursor = cursor as x2.a_2
        // Column 7 is read first because it supplies updatedAt and, with index 8, the deleted
        // argument.
        val updatedAt = rowCursor.c(7)
        return mapper(
            kotlin.collections.unsigned.a_2.v(rowCursor, 0, queries.EcgReportEntityAdapter.idAdapter),
            kotlin.collections.unsigned.a_2.v(rowCursor, 1, queries.EcgReportEntityAdapter.examIdAdapter),
            rowCursor.c(2)!!,
            rowCursor.d(3)?.let { queries.EcgReportEntityAdapter.cardiologistIdAdapter.decode(it) },
            rowCursor.d(4),
            rowCursor.d(5),
            kotlin.collections.unsigned.a_2.v(rowCursor, 6, queries.EcgReportEntityAdapter.analysisAdapter),
            updatedAt!!,
            kotlin.collections.unsigned.a_2.t(updatedAt, rowCursor, 8),
        )
    }
}
