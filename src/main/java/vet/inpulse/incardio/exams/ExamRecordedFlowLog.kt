/*
 * Builds a log line with the saved-state id and the emitted exam's id, either of which may print
 * as null.
 */
package vet.inpulse.incardio.exams

import java.util.UUID

import vet.inpulse.incardio.core.entity.exam.Exam

internal class ExamRecordedFlowLog(
    private val ourId: UUID?,
    private val exam: Exam
) : () -> String {
    override fun invoke() = "examRecordedFlow: ourId: $ourId, examId: ${exam.id}"
}
