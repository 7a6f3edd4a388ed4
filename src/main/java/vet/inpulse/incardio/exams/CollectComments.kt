/*
 * Writes each emitted comments value into the comments field, suspending while the flow is
 * collected.
 */
package vet.inpulse.incardio.exams

private suspend fun ExamEditFragment.collectComments() {
    vm.comments.collect { binding.comments.setText(it) }
}
