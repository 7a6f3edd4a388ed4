/*
 * Builds a log text with the stream file sync requests being sent, rendered by the list's
 * toString.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.models.cloud.StreamFileSyncRequest

internal class SyncStreamFileRequestsMessage(
    private val streamFileSyncRequests: List<StreamFileSyncRequest>
) : () -> String {
    override fun invoke(): String {
        return "sending streamFileSyncRequests: $streamFileSyncRequests"
    }
}
