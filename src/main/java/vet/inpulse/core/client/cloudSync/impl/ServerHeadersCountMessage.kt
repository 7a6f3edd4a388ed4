/*
 * Supplies text with the count of server headers, read from the list size when it is invoked.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.models.streams.StreamDataHeader

private class ServerHeadersCountMessage(private val serverHeaders: List<StreamDataHeader>) :
    () -> String {
    override fun invoke(): String {
        return "api syncStreamHeaders was successful: ${serverHeaders.size}"

    }
}
