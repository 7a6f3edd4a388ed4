/*
 * Holds one record row, where the id columns map UUID to String and the record type maps to Long
 * through the SQLDelight column adapters grouped in Adapter.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import app.cash.sqldelight.ColumnAdapter

import vet.inpulse.core.models.model.RecordType

data class RecordEntity(
    val id: UUID,
    val recordType: RecordType,
    val patientId: UUID?,
    val establishmentId: UUID?,
    val responsibleId: UUID?,
    val orgId: UUID?,
    val recordStart: Long,
    val deleted: Boolean,
    val lastModified: Long,
) {
    /**
     * Supplies one adapter per UUID or RecordType column; recordStart, deleted and lastModified
     * get none here.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>,
        val recordTypeAdapter: ColumnAdapter<RecordType, Long>,
        val patientIdAdapter: ColumnAdapter<UUID, String>,
        val establishmentIdAdapter: ColumnAdapter<UUID, String>,
        val responsibleIdAdapter: ColumnAdapter<UUID, String>,
        val orgIdAdapter: ColumnAdapter<UUID, String>,
    )
}
