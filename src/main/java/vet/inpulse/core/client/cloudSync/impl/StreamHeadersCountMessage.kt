package vet.inpulse.core.client.cloudSync.impl

import text.MessageBuilder
import vet.inpulse.core.models.streams.StreamDataHeader

/**
 * The count message is built only when invoked, not when the object is created.
 */
private class StreamHeadersCountMessage(private val headers: List<StreamDataHeader>) :
    () -> String {
    override fun invoke(): String {
        return MessageBuilder.withCount(headers.size, "Synchronizing stream headers: ")
    }
}
