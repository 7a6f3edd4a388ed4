/*
 * Holds one stream data header row, keyed by record UUID and stream type, with its stream id,
 * size, and local and server modification times.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.ColumnAdapter
import vet.inpulse.core.models.model.StreamDataType

data class StreamDataHeaderEntity(
    val recordId: UUID,
    val streamType: StreamDataType,
    val streamId: String,
    val size: Long,
    val lastModified: Long,
    val serverLastModified: Long,
) {
    /**
     * Holds the column adapters that turn the UUID and StreamDataType fields into their stored
     * String and Long forms.
     */
    class Adapter(
        val recordIdAdapter: ColumnAdapter<UUID, String>,
        val streamTypeAdapter: ColumnAdapter<StreamDataType, Long>,
    )
}
