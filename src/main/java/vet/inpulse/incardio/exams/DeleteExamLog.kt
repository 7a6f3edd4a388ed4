/*
 * Supplies, as a String-returning function, the fixed log message naming deleteExam().
 */
package vet.inpulse.incardio.exams

internal object DeleteExamLog : () -> String {
    override fun invoke() = "deleteExam()"
}
