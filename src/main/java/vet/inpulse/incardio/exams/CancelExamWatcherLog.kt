/*
 * Supplies, as a String-returning function, the fixed message about cancelling the recorded-exam
 * watcher.
 */
package vet.inpulse.incardio.exams

internal object CancelExamWatcherLog : () -> String {
    override fun invoke() = "cancelling previous examRecordedFlow watcher"
}
