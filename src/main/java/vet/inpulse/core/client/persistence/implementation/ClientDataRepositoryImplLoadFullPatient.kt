/*
 * Builds a FullPatient from a Patient by loading its species and breed concurrently in the
 * caller's scope, then combining them.
 */
package vet.inpulse.core.client.persistence.implementation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import vet.inpulse.core.models.model.FullPatient
import vet.inpulse.core.models.model.Patient

suspend fun ClientDataRepositoryImpl.loadFullPatient(
    scope: CoroutineScope,
    patient: Patient,
): FullPatient = with(scope) {
    // Both loads start before either is awaited, so they overlap.
    val loadSpeciesAsync = async { loadPatientSpecies(patient) }
    val loadBreedAsync = async { loadPatientBreed(patient) }

    FullPatient(
        patient,
        loadSpeciesAsync.await(),
        loadBreedAsync.await(),
    )
}
