/*
 * Writes each emitted comments value into the fragment's comments text field.
 */
package vet.inpulse.incardio.exams

import kotlinx.coroutines.flow.FlowCollector

internal class CommentsCollector(
  private val fragment: ExamEditFragment,
) : FlowCollector<String?> {

  override suspend fun emit(value: String?) {
    with(fragment.binding.commentsLayout) {
      // The hint animation is off only around setText, so a programmatic update does not animate
      // the hint; it is turned back on for user edits.
      isHintAnimationEnabled = false
      with(fragment.binding.comments) { setText(value) }
      isHintAnimationEnabled = true
    }
  }
}
