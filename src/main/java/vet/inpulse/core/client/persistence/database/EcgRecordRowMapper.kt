package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.RecordType
import w2.d_2

/**
 * Maps 13 columns. Indexes 0..4 use EcgRecordEntityAdapter and 5..12 use RecordEntityAdapter. The
 * record tail (type, patient, establishment, responsible, org, updatedAt, deleted, id_) follows
 * the same order as in AnestheticRecordRowMapper, starting at 5.
 */
internal class EcgRecordRowMapper(
    private val mapper:
        (
            id: UUID,
            version: String?,
            sentAt: String?,
            reportType: String?,
            requestorId: UUID?,
            recordType: RecordType,
            recordPatientId: UUID?,
            recordEstablishmentId: UUID?,
            recordResponsibleId: UUID?,
            recordOrgId: UUID?,
            recordUpdatedAt: Long,
            recordDeleted: Boolean,
            id_: Long,
        ) -> EcgRecordView,
    private val queries: SynchronizableQueries,
) : (d_2) -> Any? {
    override fun invoke(cursor: d_2): Any {
        val rowCursor = cursor as x2.a_2
        // Column 10 is read first because it serves both as recordUpdatedAt and, with index 11,
        // for recordDeleted. A null in column 10 throws at `!!`, and so does a null in column 12.
        val recordUpdatedAt = rowCursor.c(10)
        return mapper(
            kotlin.collections.unsigned.a_2.v(rowCursor, 0, queries.EcgRecordEntityAdapter.idAdapter),
            rowCursor.d(1),
            rowCursor.d(2),
            rowCursor.d(3),
            rowCursor.d(4)?.let { queries.EcgRecordEntityAdapter.requestorIdAdapter.decode(it) },
            kotlin.collections.unsigned.a_2.K(rowCursor, 5, queries.RecordEntityAdapter.recordTypeAdapter),
            rowCursor.d(6)?.let { queries.RecordEntityAdapter.patientIdAdapter.decode(it) },
            rowCursor.d(7)?.let { queries.RecordEntityAdapter.establishmentIdAdapter.decode(it) },
            rowCursor.d(8)?.let { queries.RecordEntityAdapter.responsibleIdAdapter.decode(it) },
            rowCursor.d(9)?.let { queries.RecordEntityAdapter.orgIdAdapter.decode(it) },
            recordUpdatedAt!!,
            kotlin.collections.unsigned.a_2.t(recordUpdatedAt, rowCursor, 11),
            rowCursor.c(12)!!,
        )
    }
}
