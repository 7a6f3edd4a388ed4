package vet.inpulse.core.client.persistence.implementation

import vet.inpulse.core.models.streams.StreamDataHeader

/**
 * Supplies, as a () -> String, the text saying a stream header is not complete.
 */
internal class StreamNotCompleteMessage(
    private val header: StreamDataHeader
) : () -> String {
    override fun invoke(): String = "Stream $header is not complete"
}
