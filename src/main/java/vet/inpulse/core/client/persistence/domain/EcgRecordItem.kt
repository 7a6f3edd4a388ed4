/*
 * Carries a summary of one ECG record keyed by recordId, with the same fields and nullability as
 * AnestheticRecordItem.
 */
package vet.inpulse.core.client.persistence.domain

import java.util.UUID

/**
 * No rule ties dateStarted to dateStartedLong, so either may be null without the other.
 */
public data class EcgRecordItem(
    val recordId: UUID,
    val refCode: String?,
    val patientName: String?,
    val breedName: String?,
    val speciesId: Int?,
    val ownerName: String?,
    @Deprecated("Use this field only as fallback. `ownerName` has priority over this.")
    val ownerNameFromPatient: String?,
    val dateStarted: String?,
    val dateStartedLong: Long?,
    val clinicId: UUID?,
    val streamsSyncStatus: StreamSyncStatus?,
)
