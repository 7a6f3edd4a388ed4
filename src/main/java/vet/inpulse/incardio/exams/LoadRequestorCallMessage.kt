/*
 * Singleton returning the fixed text loadRequestor() on every invocation.
 */
package vet.inpulse.incardio.exams

internal object LoadRequestorCallMessage : () -> String {
    override fun invoke(): String = "loadRequestor()"
}
