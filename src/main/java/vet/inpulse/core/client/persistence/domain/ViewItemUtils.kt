/*
 * Converts a patient species to a KnownSpecies by its database id, defaulting to UNKNOWN.
 */
package vet.inpulse.core.client.persistence.domain

import vet.inpulse.core.models.model.KnownSpecies

fun KnownSpecies.Companion.parse(patientSpecies: PatientSpecies?): KnownSpecies {
    return when (patientSpecies) {
        is PatientSpecies.FromDb -> {
            // A FromDb species with a null id yields UNKNOWN, as do Custom species and null input.
            patientSpecies.speciesId?.let { resolved ->
                KnownSpecies.parse(resolved)
            } ?: KnownSpecies.UNKNOWN
        }

        else -> KnownSpecies.UNKNOWN
    }
}
