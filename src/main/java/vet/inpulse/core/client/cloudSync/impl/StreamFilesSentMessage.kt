/*
 * Builds a log text reporting that a header's stream files were sent, ending with the header's
 * reference.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.models.streams.StreamDataHeader
import vet.inpulse.core.models.streams.reference

internal class StreamFilesSentMessage(private val header: StreamDataHeader) : () -> String {
    override fun invoke(): String {
        return "stream files sent for header Successfully! Header: " + header.reference
    }
}
