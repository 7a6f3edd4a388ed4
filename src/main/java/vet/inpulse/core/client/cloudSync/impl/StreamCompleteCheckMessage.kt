/*
 * Produces text naming one header's reference for a completeness check, built only when the
 * function is invoked.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.models.streams.StreamDataHeader
import vet.inpulse.core.models.streams.reference

private class StreamCompleteCheckMessage(private val header: StreamDataHeader) : () -> String {
    override fun invoke(): String {
        return "checking if ${header.reference} is complete"
    }
}
