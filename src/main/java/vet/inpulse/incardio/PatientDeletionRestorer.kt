/*
 * Clears a patient's deleted flag and saves it through userDb.saveAnimal.
 */
package vet.inpulse.incardio

internal suspend fun MainActivity.restorePatient(patient: EntityChanged.Patient) {
    patient.patient.isDeleted = false
    changesVm.userDb.saveAnimal(patient.patient)
}
