/*
 * Supplies, as a () -> String, the text saying a Nibp stream header is not complete.
 */
package vet.inpulse.core.client.persistence.implementation

import vet.inpulse.core.models.streams.StreamDataHeader

internal class NibpNotCompleteMessage(
    private val header: StreamDataHeader
) : () -> String {
    override fun invoke(): String = "Stream $header is not complete"
}
