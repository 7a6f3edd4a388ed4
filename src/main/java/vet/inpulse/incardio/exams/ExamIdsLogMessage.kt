/*
 * Builds a log line holding both exam ids, formatted only when the message is invoked.
 */
package vet.inpulse.incardio.exams

import java.util.UUID

private class ExamIdsLogMessage(
    private val vmExamId: UUID,
    private val examId: UUID,
) : () -> String {
    override fun invoke(): String = "vmExamId: $vmExamId, examId: $examId"
}
