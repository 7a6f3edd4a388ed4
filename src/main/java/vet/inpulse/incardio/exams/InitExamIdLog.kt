/*
 * Builds the init() log line from the exam id captured at construction, which may be null.
 */
package vet.inpulse.incardio.exams

import java.util.UUID

internal class InitExamIdLog(
    private val examIdOnInit: UUID?
) : () -> String {
    override fun invoke() = "init(): examId: ${examIdOnInit}"
}
