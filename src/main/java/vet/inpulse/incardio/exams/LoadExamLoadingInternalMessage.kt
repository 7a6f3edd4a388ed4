/*
 * Supplies a string with the model's current loadingInternal value, read when invoked.
 */
package vet.inpulse.incardio.exams

internal class LoadExamLoadingInternalMessage(private val model: ExamEditViewModel) : () -> String {
    override fun invoke(): String = "loading internal: ${model.loadingInternal}"
}
