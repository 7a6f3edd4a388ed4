/*
 * Defers building a cleanup-failure message that embeds the held exception's message text.
 */
package vet.inpulse.libcomm.core.io.engine

private class CleanupResourcesFailure(private val ex: Exception) : () -> String {
    override fun invoke(): String {
        return "Exception on cleanupResources(): ${ex.message}"
    }
}
