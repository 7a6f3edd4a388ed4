/*
 * Builds an EcgReportEntity from nine column values, passing each argument to the constructor at
 * the same position. Because this object is itself a function of that exact signature, it can be
 * passed wherever a row mapper of this shape is expected.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.EcgReportAnalysis

internal object SynchronizableQueriesLoadAllEcgReports2: (
  UUID,
  UUID,
  Long,
  UUID?,
  String?,
  String?,
  EcgReportAnalysis,
  Long,
  Boolean
) -> EcgReportEntity {
  override fun invoke(
    id: UUID,
    examId: UUID,
    reportDate: Long,
    reviewedBy: UUID?,
    recommendationsFound: String?,
    additionalComments: String?,
    analysis: EcgReportAnalysis,
    timestamp: Long,
    synchronized: Boolean
  ): EcgReportEntity = EcgReportEntity(
    id,
        examId,
        reportDate,
        reviewedBy,
        recommendationsFound,
        additionalComments,
        analysis,
        timestamp,
        synchronized
  )
}
