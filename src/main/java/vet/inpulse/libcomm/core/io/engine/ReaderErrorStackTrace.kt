/*
 * Defers rendering the held exception's full stack trace into a single string.
 */
package vet.inpulse.libcomm.core.io.engine

private class ReaderErrorStackTrace(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return e.stackTraceToString()
    }
}
