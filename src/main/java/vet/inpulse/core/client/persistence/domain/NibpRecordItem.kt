/*
 * Carries one record's ids, patient, breed, owner and clinic details, its start date as both text
 * and a Long, and its stream sync state; only recordId is non-null.
 */
package vet.inpulse.core.client.persistence.domain

import java.util.UUID

data class NibpRecordItem(
    val recordId: UUID,
    val refCode: String?,
    val patientName: String?,
    val breedName: String?,
    val ownerName: String?,
    @Deprecated("Use this field only as fallback. `ownerName` has priority over this.")
    val ownerNameFromPatient: String?,
    val dateStarted: String?,
    val dateStartedLong: Long?,
    val clinicId: UUID?,
    val breedId: Int?,
    val speciesId: Int?,
    val streamsSyncStatus: StreamSyncStatus?,
)
