/*
 * Supplies text with the number of headers in a list, read when invoked.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.models.streams.StreamDataHeader

private class StreamHeadersCountMessage(private val headers: List<StreamDataHeader>) :
    () -> String {
    override fun invoke(): String {
        return "Synchronizing stream headers: ${headers.size}"
    }
}
