/*
 * Supplies, as a String-returning function, the fixed log message naming downloadExamData().
 */
package vet.inpulse.incardio.exams

internal object DownloadExamDataLog : () -> String {
    override fun invoke() = "downloadExamData()"
}
