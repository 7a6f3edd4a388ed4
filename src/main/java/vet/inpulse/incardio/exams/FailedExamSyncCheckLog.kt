/*
 * Supplies, as a String-returning function, the fixed message for a failed full-sync check.
 */
package vet.inpulse.incardio.exams

internal object FailedExamSyncCheckLog : () -> String {
    override fun invoke() = "Failed to check if exam is fully sync"
}
