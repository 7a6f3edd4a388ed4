/*
 * Marks the exam as SYNCHRONIZING and then saves its header through the model's exam database. The
 * status must be set first so that the saved header carries it.
 */
package vet.inpulse.incardio.exams

import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.ExamStatus

internal class ResendExamDataCoroutine(
    private val exam: Exam,
    private val model: ExamEditViewModel
) {
    operator fun invoke() {
        exam.status = ExamStatus.SYNCHRONIZING
        model.examDb.saveExamHeader(exam)
    }
}
