/*
 * Carries the server's view of one record's stream: its data type, stream identifier, size and
 * last-modified value.
 */
package vet.inpulse.core.models.cloud

import java.util.UUID
import vet.inpulse.core.models.model.StreamDataType

data class StreamHeaderSyncResponse(
    val recordId: UUID,
    val type: StreamDataType,
    val streamId: String,
    val size: Long,
    val serverLastModified: Long,
)
