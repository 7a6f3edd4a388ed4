/*
 * Singleton returning the fixed text loadReportOrgNames() on every invocation.
 */
package vet.inpulse.incardio.exams

internal object LoadReportOrgNamesCallMessage : () -> String {
    override fun invoke(): String = "loadReportOrgNames()"
}
