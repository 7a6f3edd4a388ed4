/*
 * Singleton returning the fixed text saveExam() on every invocation.
 */
package vet.inpulse.incardio.exams

internal object SaveExamCallMessage : () -> String {
    override fun invoke() = "saveExam()"
}
