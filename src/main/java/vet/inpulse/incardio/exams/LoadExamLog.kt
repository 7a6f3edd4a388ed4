/*
 * Builds the load-exam log line from the exam id captured at construction, which may be null.
 */
package vet.inpulse.incardio.exams

import java.util.UUID

internal class LoadExamLog(
    private val id: UUID?
) : () -> String {
    override fun invoke() = "load exam!! examId: $id"
}
