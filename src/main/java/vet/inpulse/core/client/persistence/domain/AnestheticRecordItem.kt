package vet.inpulse.core.client.persistence.domain

import java.util.UUID

/**
 * It represents a basic information of a real anesthesia record object.
 *
 * Note: It has some redundant fields intentionally.
 * So, UI components may use fields in order of priority.
 */
public data class AnestheticRecordItem(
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
