package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.client.apis.impl.ApiException

/**
 * The server response is appended only for ApiException; any other throwable yields the base
 * sentence alone.
 */
private class ServerHeadersFailureMessage(private val ex: Throwable) : () -> String {
    override fun invoke(): String {
        val e = ex
        return buildString {
            append("Failed to synchronize stream headers.")
            if (e is ApiException) {
                append(" Server response: ${e.response}")
            }
        }
    }
}
