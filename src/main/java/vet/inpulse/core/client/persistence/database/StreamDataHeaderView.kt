/*
 * Carries the same header fields as StreamDataHeaderEntity, plus a nullable orgId UUID that may be
 * absent.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.StreamDataType

data class StreamDataHeaderView(
    val recordId: UUID,
    val streamType: StreamDataType,
    val streamId: String,
    val size: Long,
    val lastModified: Long,
    val serverLastModified: Long,
    val orgId: UUID?,
)
