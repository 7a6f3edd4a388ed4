package vet.inpulse.core.client.persistence.database

import java.util.UUID
import s2.b_2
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
     * Holds one b_2 per UUID field and for analysis, each paired with String;
     * cardiologistIdAdapter is nullable both ways, matching cardiologistId.
     */
    class Adapter(
        val idAdapter: b_2<UUID, String>,
        val examIdAdapter: b_2<UUID, String>,
        val cardiologistIdAdapter: b_2<UUID?, String?>,
        val analysisAdapter: b_2<EcgReportAnalysis, String>,
    )
}
