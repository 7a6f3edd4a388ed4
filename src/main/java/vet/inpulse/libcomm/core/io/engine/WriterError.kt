/*
 * Builds log text from the writer's exception, using its toString form.
 */
package vet.inpulse.libcomm.core.io.engine

private class WriterError(
    private val e: Exception
) : (() -> String) {
    override fun invoke() = "Writer error. $e"
}
