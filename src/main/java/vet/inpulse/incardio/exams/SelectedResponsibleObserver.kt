package vet.inpulse.incardio.exams

import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.users.people.Veterinarian

/**
 * Shows the name of the selected responsible veterinarian, updating the responsible label on every
 * value of the view model's flow.
 */
internal class SelectedResponsibleObserver(
  private val fragment: ExamEditFragment,
) {

  suspend fun observe() {
    fragment.vm.selectedResponsible.collect { vet: Veterinarian? ->
      with(fragment.binding.responsibleValue) {
        // A null veterinarian falls back to the not_selected string.
        text = vet?.name ?: fragment.getString(R.string.not_selected)
      }
    }
  }
}
