/*
 * Has the same shape as StreamFileSyncRequest: a stream data header, a sync action and a list of
 * file descriptions.
 */
package vet.inpulse.core.models.cloud

import vet.inpulse.core.models.streams.StreamDataHeader

data class StreamFileSyncResponse(
    val response: StreamDataHeader,
    val action: SyncAction,
    val fileInfo: List<StreamFileInfo>
)
