package vet.inpulse.incardio.exams

import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.users.people.Veterinarian

/**
 * Shows the name of the selected requesting veterinarian, updating the requestor label on every
 * value of the view model's flow.
 */
internal class SelectedRequestorObserver(
  private val fragment: ExamEditFragment,
) {

  suspend fun observe() {
    fragment.vm.selectedRequestor.collect { vet: Veterinarian? ->
      with(fragment.binding.requestorValue) {
        // A null veterinarian shows the not_selected string.
        text = vet?.name ?: fragment.getString(R.string.not_selected)
      }
    }
  }
}
