/*
 * Builds an EcgReportEntity from nine values given in the entity's constructor order. Because it
 * implements Function9, a row mapper that reads a SqlCursor can pass its decoded columns straight
 * to it.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import kotlin.jvm.functions.Function9
import vet.inpulse.core.models.model.EcgReportAnalysis

internal object EcgReportEntityFactory :
		Function9<UUID, UUID, Long, UUID?, String?, String?, EcgReportAnalysis, Long, Boolean, EcgReportEntity> {
	override fun invoke(
		id: UUID,
		examId_: UUID,
		timestamp: Long,
		cardiologistId: UUID?,
		findings: String?,
		summary: String?,
		analysis: EcgReportAnalysis,
		updatedAt: Long,
		isSynced: Boolean
	) = EcgReportEntity(
		id, examId_, timestamp, cardiologistId, findings, summary, analysis, updatedAt, isSynced,
	)
}
