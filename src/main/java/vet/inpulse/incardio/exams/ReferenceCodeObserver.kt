/*
 * Collects the view model's reference code flow, logging each value at verbose level and writing
 * it into the reference code field.
 */
package vet.inpulse.incardio.exams

internal class ReferenceCodeObserver(
  private val fragment: ExamEditFragment,
) {

  suspend fun observe() {
    fragment.vm.referenceCode.collect { refCode: String? ->
      fragment.logger.v { "refCode: $refCode" }
      with(fragment.binding.refcodeLayout) {
        // Hint animation is disabled just for this setText, as in the comments field.
        isHintAnimationEnabled = false
        with(fragment.binding.refcode) { setText(refCode) }
        isHintAnimationEnabled = true
      }
    }
  }
}
