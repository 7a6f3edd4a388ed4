/*
 * A breed is either a database entry, possibly without an id, or free text; both carry a name.
 */
package vet.inpulse.core.client.persistence.domain

sealed interface PatientBreed {
    val name: String

    data class FromDb(
        val breedId: Int?,
        override val name: String,
    ) : PatientBreed

    data class Custom(
        override val name: String
    ) : PatientBreed
}
