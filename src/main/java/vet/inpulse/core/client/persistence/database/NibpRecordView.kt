/*
 * Holds one record's stored values as an immutable data class, with nullable text for pressure
 * results and notes, nullable owner ids, and required type, start time, deleted flag and
 * modification time.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.RecordType

/**
 * As a data class, equality and hashCode compare every field, including deleted and lastModified,
 * so two views of the same id differ once either changes.
 */
data class NibpRecordView(
    val id : UUID,
    val refCode : String?,
    val drugsInCourse : String?,
    val comments : String?,
    val conclusion : String?,
    val systolicPressureResult : String?,
    val meanPressureResult : String?,
    val diastolicPressureResult : String?,
    val presentedResult : Long?,
    val recordType: RecordType,
    val patientId : UUID?,
    val establishmentId : UUID?,
    val responsibleId : UUID?,
    val orgId : UUID?,
    val recordStart : Long,
    val deleted : Boolean,
    val lastModified : Long
)
