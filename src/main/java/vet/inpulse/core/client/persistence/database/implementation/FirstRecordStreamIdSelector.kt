package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID
import vet.inpulse.core.models.model.StreamDataType

// Picks only the stream id out of a stream data row.
internal val FirstRecordStreamIdSelector: (UUID, StreamDataType, String, Long, Long, Long, UUID?) -> String =
        { _: UUID, _: StreamDataType, streamId: String, _: Long, _: Long, _: Long, _: UUID? -> streamId }
