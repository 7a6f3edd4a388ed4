/*
 * Immutable data class holding one ECG record: its id, record type and start time, optional text
 * fields, optional UUID links, a deleted flag and a last-modified time.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.RecordType

/**
 * Equality, hashing and copy come from the data class and cover all thirteen fields.
 */
data class EcgRecordView(
    val id: UUID,
    val refCode: String?,
    val drugs: String?,
    val comments: String?,
    val requestorId: UUID?,
    val recordType: RecordType,
    val patientId: UUID?,
    val establishmentId: UUID?,
    val responsibleId: UUID?,
    val orgId: UUID?,
    val recordStart: Long,
    val deleted: Boolean,
    val lastModified: Long
)
