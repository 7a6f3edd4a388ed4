/*
 * Builds a RecordDataHeaderEntity from id, type and timestamp in that order. This is the same
 * shape RecordDataHeaderCursorMapper hands to its mapper.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.RecordDataType

private object RecordDataHeaderFactory : (
    UUID,
    RecordDataType,
    Long,
) -> RecordDataHeaderEntity {
    override fun invoke(
        recordId_: UUID,
        recordDataType_: RecordDataType,
        timestamp: Long,
    ): RecordDataHeaderEntity =
        RecordDataHeaderEntity(recordId_, recordDataType_, timestamp)
}
