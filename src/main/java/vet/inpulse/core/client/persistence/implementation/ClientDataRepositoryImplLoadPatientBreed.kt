/*
 * Looks up a patient's breed: a null breedId gives null, and a failed load throws.
 */
package vet.inpulse.core.client.persistence.implementation

import vet.inpulse.core.models.model.Breed
import vet.inpulse.core.models.model.Patient

internal suspend fun ClientDataRepositoryImpl.loadPatientBreed(patient: Patient): Breed? =
    patient.breedId?.let { loadBreed(it).getOrThrow() }
