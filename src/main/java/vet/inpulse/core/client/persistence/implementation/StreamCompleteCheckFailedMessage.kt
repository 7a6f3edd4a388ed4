/*
 * Supplies, as a () -> String, the text for a failed completeness check on a stream header.
 */
package vet.inpulse.core.client.persistence.implementation

import vet.inpulse.core.models.streams.StreamDataHeader

internal class StreamCompleteCheckFailedMessage(
    private val header: StreamDataHeader
) : () -> String {
    override fun invoke(): String = "Failed to check if stream $header is complete"
}
