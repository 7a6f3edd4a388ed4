/*
 * Row holding one data type of a record and the Long time it was last modified.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import app.cash.sqldelight.ColumnAdapter

import vet.inpulse.core.models.model.RecordDataType

data class RecordDataHeaderEntity(
    val recordId: UUID,
    val recordDataType: RecordDataType,
    val lastModified: Long,
) {
    /**
     * SQLDelight adapters that store recordId as a String and recordDataType as a Long.
     */
    class Adapter (
        val recordIdAdapter: ColumnAdapter<UUID, String>,
        val recordDataTypeAdapter: ColumnAdapter<RecordDataType, Long>
    )
}
