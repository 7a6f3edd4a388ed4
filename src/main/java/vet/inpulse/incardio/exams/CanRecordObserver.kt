/*
 * Forwards every value of the view model's canRecord flow to a CanRecordCollector for the same
 * fragment.
 */
package vet.inpulse.incardio.exams

internal class CanRecordObserver(
  private val fragment: ExamEditFragment,
) {

  suspend fun observe() {
    fragment.vm.canRecord.collect(CanRecordCollector(fragment))
  }
}
