/*
 * Builds failure text from a throwable when the function is invoked.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.client.apis.impl.ApiException

private class ServerHeadersFailureMessage(private val ex: Throwable) : () -> String {
    override fun invoke(): String {
        return buildString {
            append("Failed to synchronize stream headers.")
            // Only an ApiException adds its response, so any other throwable gives just the first
            // sentence.
            if (ex is ApiException) {
                append(" Server response: ${ex.response}")
            }
        }
    }
}
