/*
 * Supplies, as a String-returning function, the fixed log message naming
 * downloadExamDataWithStatus().
 */
package vet.inpulse.incardio.exams

internal object DownloadExamDataWithStatusLog : () -> String {
    override fun invoke() = "downloadExamDataWithStatus()"
}
