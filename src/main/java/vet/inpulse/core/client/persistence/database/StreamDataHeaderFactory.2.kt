/*
 * Builds a StreamDataHeaderView from seven positional values: record id, stream type, stream id,
 * start time, end time, sample count and optional org id. This is the order
 * StreamDataHeaderCursorMapper reads them in.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.StreamDataType

private object StreamDataHeaderViewPositionalFactory : (
    UUID,
    StreamDataType,
    String,
    Long,
    Long,
    Long,
    UUID?,
) -> StreamDataHeaderView {
    override fun invoke(
        recordId_: UUID,
        streamType_: StreamDataType,
        streamId_: String,
        startTimeMillis: Long,
        endTimeMillis: Long,
        sampleCount: Long,
        orgId: UUID?,
    ): StreamDataHeaderView =
        StreamDataHeaderView(recordId_, streamType_, streamId_, startTimeMillis, endTimeMillis, sampleCount, orgId)
}
