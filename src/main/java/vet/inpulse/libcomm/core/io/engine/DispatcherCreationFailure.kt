/*
 * Builds log text for an exception thrown during dispatcher creation, including its message.
 */
package vet.inpulse.libcomm.core.io.engine

private class DispatcherCreationFailure(
    private val e: Exception
) : (() -> String) {
    override fun invoke() = "start(): exception thrown during dispatcher creation: ${e.message}"
}
