package vet.inpulse.core.client.persistence.database

import java.util.UUID

import s2.b_2

import vet.inpulse.core.models.model.RecordDataType

data class RecordDataHeaderEntity(
    val recordId: UUID,
    val recordDataType: RecordDataType,
    val lastModified: Long,
) {
    /**
     * Both recordId and recordDataType pair with String; the Long lastModified needs no adapter.
     */
    class Adapter (
        val recordIdAdapter: b_2<UUID, String>,
        val recordDataTypeAdapter: b_2<RecordDataType, String>
    )
}
