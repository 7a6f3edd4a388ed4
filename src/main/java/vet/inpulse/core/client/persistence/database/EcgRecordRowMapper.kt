/*
 * Maps one row of a joined ECG-record query into an EcgRecordView. It reads 13 columns by
 * position, decodes the id-like text columns into UUIDs through EcgRecordEntityAdapter or
 * RecordEntityAdapter, and passes the values in order to the injected mapper. Columns 0–4 hold the
 * ECG fields and 5–12 the shared record fields, in the same order as the record part of the
 * anesthetic mapper.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.RecordType
import app.cash.sqldelight.db.SqlCursor

/**
 * `queries` only provides the adapters, and the mapper decides what is built. For example,
 * EcgRecordViewFactory takes the same 13 parameter types and can serve as that mapper.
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
    /**
     * Columns 0, 5 and 11 are forced with `!!` as well. Column 5 is read as a Long and decoded
     * into RecordType.
     */
    override fun invoke(cursor: SqlCursor): Any {
        // A null in column 10 or column 12 throws at `!!`.
        return mapper(
            queries.EcgRecordEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4)?.let { queries.EcgRecordEntityAdapter.requestorIdAdapter.decode(it) },
            queries.RecordEntityAdapter.recordTypeAdapter.decode(cursor.getLong(5)!!),
            cursor.getString(6)?.let { queries.RecordEntityAdapter.patientIdAdapter.decode(it) },
            cursor.getString(7)?.let { queries.RecordEntityAdapter.establishmentIdAdapter.decode(it) },
            cursor.getString(8)?.let { queries.RecordEntityAdapter.responsibleIdAdapter.decode(it) },
            cursor.getString(9)?.let { queries.RecordEntityAdapter.orgIdAdapter.decode(it) },
            cursor.getLong(10)!!,
            cursor.getBoolean(11)!!,
            cursor.getLong(12)!!,
        )
    }
}
