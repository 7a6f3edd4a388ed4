package vet.inpulse.incardio.core

import vet.inpulse.incardio.core.entity.users.Gender
import vet.inpulse.incardio.core.entity.users.animals.AnimalBreed
import vet.inpulse.incardio.core.entity.users.animals.AnimalSpecies

/**
 * Maps core enums and timestamps to localized display text. getDate takes a nullable time but must
 * still return a non-null string.
 */
interface StringRepository {
    /**
     * Returns Animal [AnimalSpecies] in its localized human readable String value.
     */
    fun getSpecies(species: AnimalSpecies): String

    /**
     * Returns Animal [AnimalBreed] in its localized human readable String value.
     */
    fun getBreed(breed: AnimalBreed): String

    /**
     * Returns Animal [Gender] in its localized human readable String value.
     */
    fun getGender(gender: Gender): String

    /**
     * Returns provided time in milliseconds since epoch as a formatted String.
     */
    fun getDate(msSinceEpoch: Long?): String
}
