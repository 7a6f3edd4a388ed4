package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.RecordType
import app.cash.sqldelight.db.SqlCursor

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
) : (SqlCursor) -> Any? {
    override fun invoke(cursor: SqlCursor): Any {
        val rowCursor = cursor
        // Column 10 is read first because it serves both as recordUpdatedAt and, with index 11,
        // for recordDeleted. A null in column 10 throws at `!!`, and so does a null in column 12.
        val recordUpdatedAt = rowCursor.getLong(10)
        return mapper(
            queries.EcgRecordEntityAdapter.idAdapter.decode(rowCursor.getString(0)!!),
            rowCursor.getString(1),
            rowCursor.getString(2),
            rowCursor.getString(3),
            rowCursor.getString(4)?.let { queries.EcgRecordEntityAdapter.requestorIdAdapter.decode(it) },
            queries.RecordEntityAdapter.recordTypeAdapter.decode(rowCursor.getLong(5)!!),
            rowCursor.getString(6)?.let { queries.RecordEntityAdapter.patientIdAdapter.decode(it) },
            rowCursor.getString(7)?.let { queries.RecordEntityAdapter.establishmentIdAdapter.decode(it) },
            rowCursor.getString(8)?.let { queries.RecordEntityAdapter.responsibleIdAdapter.decode(it) },
            rowCursor.getString(9)?.let { queries.RecordEntityAdapter.orgIdAdapter.decode(it) },
            recordUpdatedAt!!,
            rowCursor.getBoolean(11)!!,
            rowCursor.getLong(12)!!,
        )
    }
}
