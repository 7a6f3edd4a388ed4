/*
 * Builds a log line with the given exam id and the view model's isLoading value, which is read
 * only when invoked.
 */
package vet.inpulse.incardio.exams

import java.util.UUID

internal class LoadExamLoadingStateLog(
    private val id: UUID?,
    private val model: ExamEditViewModel
) : () -> String {
    override fun invoke() = "isLoading: examId: $id, isLoading.value: ${model.isLoading.value}"
}
