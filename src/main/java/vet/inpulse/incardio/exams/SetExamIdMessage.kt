/*
 * Supplies a string naming setExamId and the captured exam id.
 */
package vet.inpulse.incardio.exams

import java.util.UUID

internal class SetExamIdMessage(private val id: UUID) : () -> Any? {
    override fun invoke() = "setExamId(): id: $id"
}
