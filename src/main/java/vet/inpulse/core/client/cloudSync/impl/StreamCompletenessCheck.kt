/*
 * Asks the repository whether a stream is complete; a failed query throws through getOrThrow, and
 * an incomplete stream has its header saved again with lastModified set to zero.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.models.streams.StreamDataHeader
import vet.inpulse.core.models.streams.reference
import vet.inpulse.shared.all.log.trace

internal suspend fun SyncManagerImpl.ensureStreamComplete(header: StreamDataHeader) {
    logger.trace { "Checking whether stream ${header.reference} is complete." }
    if (!repo.isStreamComplete(header).getOrThrow()) {
        logger.d { "Stream ${header.reference} is not complete! Updating its lastModified to 0." }
        val newHeader = header.copy(lastModified = 0L)
        repo.saveStreamDataHeader(newHeader)
    }
}
