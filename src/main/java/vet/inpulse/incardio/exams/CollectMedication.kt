/*
 * Passes the view model's medication flow to MedicationCollector and suspends while it is
 * collected.
 */
package vet.inpulse.incardio.exams

private suspend fun ExamEditFragment.collectMedication() {
    vm.medication.collect(MedicationCollector(this))
}
