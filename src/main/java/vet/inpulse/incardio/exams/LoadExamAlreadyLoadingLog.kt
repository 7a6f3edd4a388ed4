/*
 * Supplies, as a String-returning function, the fixed message that loading was already underway.
 */
package vet.inpulse.incardio.exams

internal object LoadExamAlreadyLoadingLog : () -> String {
    override fun invoke() = "was already loading..."
}
