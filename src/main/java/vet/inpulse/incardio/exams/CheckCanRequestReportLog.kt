/*
 * Supplies, as a String-returning function, the fixed log message naming checkCanRequestReport().
 */
package vet.inpulse.incardio.exams

internal object CheckCanRequestReportLog : () -> String {
    override fun invoke() = "checkCanRequestReport()"
}
