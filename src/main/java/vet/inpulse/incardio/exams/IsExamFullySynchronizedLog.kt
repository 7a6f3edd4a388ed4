/*
 * Supplies, as a String-returning function, the fixed log message naming
 * isExamFullySynchronized().
 */
package vet.inpulse.incardio.exams

internal object IsExamFullySynchronizedLog : () -> String {
    override fun invoke() = "isExamFullySynchronized()"
}
