/*
 * Fixed log message about a handled view model error, produced only when invoked.
 */
package vet.inpulse.incardio.exams

private object HandledVmErrorMessage : () -> String {
    override fun invoke(): String = "handled VM error"
}
