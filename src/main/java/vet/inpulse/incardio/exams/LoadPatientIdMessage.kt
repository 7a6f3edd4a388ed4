/*
 * Supplies a string containing the captured patient id when invoked.
 */
package vet.inpulse.incardio.exams

import java.util.UUID

internal class LoadPatientIdMessage(private val id: UUID) : () -> Any? {
    override fun invoke() = "loading patient $id"
}
