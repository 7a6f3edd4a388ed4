/*
 * Returns a lambda that calls onPatientDeleted instead of calling it directly.
 */
package vet.inpulse.incardio

private fun MainActivity.patientRetry(patient: EntityChanged.Patient) = {
    onPatientDeleted(patient)
}
