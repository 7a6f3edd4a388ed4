/*
 * Tells which sync action applies to one record id and data type.
 */
package vet.inpulse.core.models.cloud

import java.util.UUID

import vet.inpulse.core.models.model.RecordDataType

data class RecordDataSyncResponse(
    val recordId: UUID,
    val type: RecordDataType,
    val action: SyncAction,
)
