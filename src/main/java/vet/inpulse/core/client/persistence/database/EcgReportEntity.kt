package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.ColumnAdapter
import vet.inpulse.core.models.model.EcgReportAnalysis

data class EcgReportEntity(
    val id: UUID,
    val examId: UUID,
    val reportDate: Long,
    val cardiologistId: UUID?,
    val conclusion: String?,
    val comments: String?,
    val analysis: EcgReportAnalysis,
    val lastModified: Long,
    val deleted: Boolean
) {
    /**
     * Holds one ColumnAdapter per UUID field and for analysis, each paired with String;
     * cardiologistIdAdapter is nullable both ways, matching cardiologistId.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>,
        val examIdAdapter: ColumnAdapter<UUID, String>,
        val cardiologistIdAdapter: ColumnAdapter<UUID, String>,
        val analysisAdapter: ColumnAdapter<EcgReportAnalysis, String>,
    )
}
