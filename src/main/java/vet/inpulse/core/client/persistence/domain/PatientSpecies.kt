/*
 * Like PatientBreed, a species is either a database entry with an optional id or free text; both
 * carry a name.
 */
package vet.inpulse.core.client.persistence.domain

sealed interface PatientSpecies {
    val name: String

    data class FromDb(
        val speciesId: Int?,
        override val name: String,
    ) : PatientSpecies

    data class Custom(
        override val name: String
    ) : PatientSpecies
}
