/*
 * Identifies one stream by its owning record, data type and stream identifier.
 */
package vet.inpulse.core.models.cloud

import java.util.UUID
import vet.inpulse.core.models.model.StreamDataType

data class StreamInfo(val recordId: UUID, val type: StreamDataType, val id: String)
