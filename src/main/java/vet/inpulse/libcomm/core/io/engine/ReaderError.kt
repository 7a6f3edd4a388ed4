/*
 * Defers formatting a reader-error message that appends the held exception's toString form.
 */
package vet.inpulse.libcomm.core.io.engine

private class ReaderError(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return "Reader error. $e"
    }
}
