/*
 * Supplies a string containing the captured patient id when invoked.
 */
package vet.inpulse.incardio.exams

import java.util.UUID

internal class SelectPatientMessage(private val patientId: UUID) : () -> Any? {
    override fun invoke() = "selected patient $patientId"
}
