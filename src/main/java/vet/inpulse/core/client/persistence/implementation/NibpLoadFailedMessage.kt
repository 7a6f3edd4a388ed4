/*
 * Supplies, as a () -> String, the text for a failed Nibp measurement load from a stream header.
 */
package vet.inpulse.core.client.persistence.implementation

import vet.inpulse.core.models.streams.StreamDataHeader

internal class NibpLoadFailedMessage(
    private val header: StreamDataHeader
) : () -> String {
    override fun invoke(): String = "Failed to load nibp measurement from $header"
}
