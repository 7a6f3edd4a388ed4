/*
 * Bundles a patient with optional species and breed, each defaulting to null.
 */
package vet.inpulse.core.models.model

data class FullPatient(
    val patient: Patient,
    val species: Species? = null,
    val breed: Breed? = null
)
