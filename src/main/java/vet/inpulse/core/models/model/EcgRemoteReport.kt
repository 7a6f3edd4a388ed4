/*
 * Models a remote ECG report request as one of three cases: requested, canceled with reason and
 * comment, or reported with PDF link, conclusion and cardiologist. Every case shares exam, group,
 * request date and urgency.
 */
package vet.inpulse.core.models.model

import java.util.UUID

sealed class EcgRemoteReport {

    abstract val examId: UUID
    abstract val groupId: UUID
    /**
     * Nullable here and in each case's own date, so any of these dates may be absent.
     */
    abstract val requestDate: Long?
    abstract val isUrgent: Boolean

    data class Requested(
        override val examId: UUID,
        override val groupId: UUID,
        override val requestDate: Long?,
        override val isUrgent: Boolean
    ) : EcgRemoteReport()

    data class Canceled(
        override val examId: UUID,
        override val groupId: UUID,
        override val requestDate: Long?,
        override val isUrgent: Boolean,
        val reason: String,
        val comment: String,
        val cancelDate: Long?
    ) : EcgRemoteReport()

    data class Reported(
        override val examId: UUID,
        override val groupId: UUID,
        override val requestDate: Long?,
        override val isUrgent: Boolean,
        val pdfUrl: String,
        val comment: String,
        val conclusion: String,
        val cardiologistName: String,
        val reportDate: Long?,
        val chatRoomUrl: String?
    ) : EcgRemoteReport()
}
