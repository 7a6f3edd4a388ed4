/*
 * Builds a log text for a failed upload of a header's stream files, naming the header's reference.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.client.apis.impl.ApiException
import vet.inpulse.core.models.streams.StreamDataHeader
import vet.inpulse.core.models.streams.reference

internal class FailedToSendStreamFilesMessage(private val header: StreamDataHeader, private val ex: Throwable) :
    () -> String {
    override fun invoke(): String {
        val sb = StringBuilder()

        sb.append("Failed to send stream FILES for header ${header.reference}")

        // Only an ApiException adds the server's response; any other throwable adds nothing to the
        // text.
        if (ex is ApiException) {
            sb.append(" Server response: ${ex.response}")
        }

        return sb.toString()
    }
}
