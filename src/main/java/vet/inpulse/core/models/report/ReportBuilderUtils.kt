/*
 * Builds a one-line, comma-separated patient summary. It starts with the name, then adds an M/F
 * letter, species, breed, age and weight when present. Localized text comes from the strings
 * repository.
 */
package vet.inpulse.core.models.report

import vet.inpulse.core.models.model.Breed
import vet.inpulse.core.models.model.FullPatient
import vet.inpulse.core.models.model.Gender
import vet.inpulse.core.models.model.Species
import vet.inpulse.core.models.repository.StringsRepository

fun FullPatient.toReportString(
    stringsRepository: StringsRepository,
    referenceDateToDisplayAge: Long = System.currentTimeMillis(),
): String =
    buildString {
        append(patient.name)
        // Any gender other than MALE or FEMALE adds nothing.
        when (patient.gender) {
            Gender.MALE -> append(", M")
            Gender.FEMALE -> append(", F")
            else -> {}
        }
        species?.let { append(", ${stringsRepository.getSpecies(it)}") }
        breed?.let { append(", ${stringsRepository.getBreed(it)}") }
        patient.birthDate?.let {
            append(
                ", ${
                    stringsRepository.getAge(it, referenceDateToDisplayAge)
                }",
            )
        }
        // Weight is skipped when null or not above zero, so a male "Rex" with weight 0 and no
        // other data gives "Rex, M".
        patient.weight?.let { if (it > 0) append(", ${stringsRepository.getWeight(it)}") }
    }
