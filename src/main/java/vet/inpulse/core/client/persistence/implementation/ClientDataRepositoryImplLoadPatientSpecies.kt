/*
 * Looks up a patient's species: a null speciesId returns null, and a failed load throws.
 */
package vet.inpulse.core.client.persistence.implementation

import vet.inpulse.core.models.model.Patient
import vet.inpulse.core.models.model.Species

internal suspend fun ClientDataRepositoryImpl.loadPatientSpecies(patient: Patient): Species? =
    patient.speciesId?.let { loadSpecies(it).getOrThrow() }
