/*
 * Builds the report-request callback: exams with an animal navigate to the request-report screen
 * by exam id, and others trigger the fragment's empty-patient message.
 */
package vet.inpulse.incardio.exams

import vet.inpulse.incardio.core.entity.exam.Exam

/**
 * Performs the actual request.
 */
internal fun ActuallyRequestHandler(fragment: ExamEditFragment): (exam: Exam) -> Unit = { exam ->
    if (exam.animal != null) {
        val directions = ExamEditFragmentDirections.actionExamEditFragmentToRequestReportFragment(exam.id)

        fragment.navigate(directions)
    } else {
        fragment.showCantRequestWithEmptyPatient()
    }
}
