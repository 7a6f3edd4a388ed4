/*
 * Supplies a string naming selectEstablishment and the captured establishment id when invoked.
 */
package vet.inpulse.incardio.exams

import java.util.UUID

internal class SelectEstablishmentMessage(private val establishmentId: UUID) : () -> String {
    override fun invoke(): String = "selectEstablishment(establishmentId: $establishmentId)"
}
