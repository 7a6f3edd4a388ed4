/*
 * Carries one ECG record with optional patient, owner, breed, species and stream timing fields, as
 * one immutable value.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.RecordType

/**
 * Only id, recordType and recordStart are non-null. Any other field may be absent, so readers must
 * handle null. Equality, hashing and copy use every property.
 */
data class EcgRecordEntityItem(
    val refCode: String?,
    val id: UUID,
    val recordType: RecordType,
    val recordStart: Long,
    val establishmentId: UUID?,
    val recordOrgId: UUID?,
    val patientId: UUID?,
    val patientName: String?,
    val ownerName: String?,
    val ownerNameFromPatient: String?,
    val orgId: UUID?,
    val speciesId: Int?,
    val breedId: Int?,
    val customSpecies: String?,
    val customBreed: String?,
    val breedPt: String?,
    val breedEn: String?,
    val breedEs: String?,
    val breedVariants: String?,
    val speciesPt: String?,
    val speciesEn: String?,
    val speciesEs: String?,
    val streamMaxDiff: Long?,
    val streamMinDiff: Long?,
    val streamMinLocal: Long?,
    val streamMinServer: Long?,
)
