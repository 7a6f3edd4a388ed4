/*
 * Fixed log message about a failed report request, produced only when invoked.
 */
package vet.inpulse.incardio.exams

private object FailedRequestMessage : () -> String {
    override fun invoke(): String = "Failed to request report"
}
