/*
 * Builds the load-success log line from the exam id captured at construction, which may be null.
 */
package vet.inpulse.incardio.exams

import java.util.UUID

internal class LoadExamSuccessLog(
    private val id: UUID?
) : () -> String {
    override fun invoke() = "isLoading success: examId: $id"
}
