/*
 * Singleton returning the fixed text downloadExamData() on every invocation.
 */
package vet.inpulse.incardio.exams

internal object ResendExamDataCallMessage : () -> Any? {
    override fun invoke() = "downloadExamData()"
}
