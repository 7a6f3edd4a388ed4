package vet.inpulse.incardio.exams

import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.utils.Event

/**
 * Marks the exam as deleted and saves its header in the local database.
 */
internal fun markExamDeleted(exam: Exam, model: ExamEditViewModel): Event<Exam> {
    // Set before saving so the stored header carries the flag.
    exam.isDeleted = true
    model.examDb.saveExamHeader(exam)
    return Event(exam)
}
