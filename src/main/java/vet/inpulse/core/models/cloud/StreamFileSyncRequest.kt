/*
 * Bundles a stream data header, a sync action and a list of stream file descriptions.
 */
package vet.inpulse.core.models.cloud

import vet.inpulse.core.models.streams.StreamDataHeader

data class StreamFileSyncRequest(
    val response: StreamDataHeader,
    val action: SyncAction,
    val fileInfo: List<StreamFileInfo>
)
