/*
 * Singleton returning the fixed text loadPatient() on every invocation.
 */
package vet.inpulse.incardio.exams

internal object LoadPatientCallMessage : () -> Any? {
    override fun invoke() = "loadPatient()"
}
