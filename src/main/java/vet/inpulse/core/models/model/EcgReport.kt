/*
 * Holds a finished ECG report for one exam, with conclusion, comments and analysis, plus sync
 * fields.
 */
package vet.inpulse.core.models.model

import java.util.UUID

data class EcgReport(
        val examId: UUID,
        val reportDate: Long,
        val cardiologistId: UUID?,
        val conclusion: String,
        val comments: String,
        val analysis: EcgReportAnalysis,
        override var id: UUID?,
        override var deleted: Boolean,
        override var lastModified: Long
) : Synchronizable() {
        /**
         * Tags this record as an ECG report for synchronization.
         */
        override fun type(): SynchronizableType {
                return SynchronizableType.ECG_REPORT
        }
}
