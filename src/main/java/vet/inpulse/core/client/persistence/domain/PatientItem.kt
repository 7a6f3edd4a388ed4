/*
 * Holds one patient's id and name, optional owner names, and an optional species and breed, each
 * either database-backed or custom.
 */
package vet.inpulse.core.client.persistence.domain

import java.util.UUID

data class PatientItem(
    val id: UUID,
    val name: String,
    val ownerName: String?,
    @Deprecated("Use this field only as fallback. `ownerName` has priority over this.")
    val ownerNameFromPatient: String?,
    val species: PatientSpecies?,
    val breed: PatientBreed?,
)
