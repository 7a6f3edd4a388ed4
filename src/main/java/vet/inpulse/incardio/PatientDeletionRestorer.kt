package vet.inpulse.incardio

/**
 * Runs on the caller's dispatcher; exceptions from saveAnimal reach the caller.
 */
private suspend fun MainActivity.restorePatient(patient: EntityChanged.Patient) {
    patient.patient.deleted = false
    changesVm.userDb.saveAnimal(patient.patient)
}
