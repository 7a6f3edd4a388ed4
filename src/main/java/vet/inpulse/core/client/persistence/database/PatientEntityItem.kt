/*
 * Holds one patient row joined with owner, organization, species and breed columns. Only patientId
 * and patientName are non-null.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

/**
 * Both owner-name fields are kept, as are ids and custom text for species and breed, with nothing
 * merged.
 */
data class PatientEntityItem (
    val patientId: UUID,
    val patientName: String,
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
)
