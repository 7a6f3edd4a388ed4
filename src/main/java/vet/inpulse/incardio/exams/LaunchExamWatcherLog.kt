/*
 * Supplies, as a String-returning function, the fixed message about launching the recorded-exam
 * watcher.
 */
package vet.inpulse.incardio.exams

internal object LaunchExamWatcherLog : () -> String {
    override fun invoke() = "launching examRecordedFlow watcher"
}
