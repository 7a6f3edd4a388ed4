/*
 * Keeps the patient label in sync with the view model's selected patient, logging the id and name
 * of each value it shows.
 */
package vet.inpulse.incardio.exams

import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.users.animals.Animal

internal class SelectedPatientObserver(
  private val fragment: ExamEditFragment,
) {

  suspend fun observe() {
    // observe suspends inside collect until the flow completes.
    fragment.vm.selectedPatient.collect { animal: Animal? ->
      fragment.logger.v { "presenting patient [id=${animal?.id} name=${animal?.name}]" }
      with(fragment.binding.patientValue) {
        // A null animal shows the not_selected string; the log line above prints null for both
        // fields.
        text = animal?.name ?: fragment.getString(R.string.not_selected)
      }
    }
  }
}
