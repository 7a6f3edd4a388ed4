/*
 * Supplies a string naming selectResponsible and the captured vet id.
 */
package vet.inpulse.incardio.exams

import java.util.UUID

internal class SelectResponsibleMessage(private val vetId: UUID) : () -> String {
    override fun invoke(): String = "selectResponsible(vetId: $vetId)"
}
