/*
 * Shows the name of the currently selected establishment, updating the fragment's label on every
 * value of the view model's flow.
 */
package vet.inpulse.incardio.exams

import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.users.Establishment

internal class SelectedEstablishmentObserver(
  private val fragment: ExamEditFragment,
) {

  suspend fun observe() {
    fragment.vm.selectedEstablishment.collect { e: Establishment? ->
      with(fragment.binding.establishmentValue) {
        // A null establishment shows the not_selected string instead of a name.
        text = e?.name ?: fragment.getString(R.string.not_selected)
      }
    }
  }
}
