package vet.inpulse.core.client.persistence.database

import java.util.UUID
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function17
import vet.inpulse.core.models.model.RecordType
import app.cash.sqldelight.db.SqlCursor

/**
 * Reads the same 17-column layout as NibpRecordRowMapper and builds NibpRecordView. Indices 0
 * through 16 must stay aligned with the mapper's parameters.
 */
internal class NibpRecordsRowMapper(
    private val mapper: Function17<UUID, String?, String?, String?, String?, String?, String?, String?, Long?, RecordType,
            UUID?, UUID?, UUID?, UUID?, Long, Boolean, Long, NibpRecordView>,
    private val queries: SynchronizableQueries,
) : Function1<SqlCursor, Any?> {
    public override fun invoke(cursor: SqlCursor): Any? {
        val row: SqlCursor = cursor as SqlCursor
        val id: UUID = queries.NibpRecordEntityAdapter.idAdapter.decode(row.getString(0)!!)
        val label: String? = row.getString(1)
        val comment: String? = row.getString(2)
        val nibpCode: String? = row.getString(3)
        val nibpUnit: String? = row.getString(4)
        val nibpValue: String? = row.getString(5)
        val nibpStatus: String? = row.getString(6)
        val source: String? = row.getString(7)
        // recordedAt passes NULL through, whereas updatedAt (14) and version (16) throw
        // NullPointerException on NULL.
        val recordedAt: Long? = row.getLong(8)
        val recordType: RecordType = queries.RecordEntityAdapter.recordTypeAdapter.decode(row.getLong(9)!!)
        // The four optional id columns, 10 through 13, are decoded only when present.
        val patientId: UUID? = row.getString(10)?.let {
            queries.RecordEntityAdapter.patientIdAdapter.decode(it)
        }
        val establishmentId: UUID? = row.getString(11)?.let {
            queries.RecordEntityAdapter.establishmentIdAdapter.decode(it)
        }
        val responsibleId: UUID? = row.getString(12)?.let {
            queries.RecordEntityAdapter.responsibleIdAdapter.decode(it)
        }
        val orgId: UUID? = row.getString(13)?.let {
            queries.RecordEntityAdapter.orgIdAdapter.decode(it)
        }
        val updatedAt: Long = row.getLong(14)!!
        val isSynchronized: Boolean = row.getBoolean(15)!!
        val version: Long = row.getLong(16)!!
        return mapper.invoke(id, label, comment, nibpCode, nibpUnit, nibpValue, nibpStatus, source,
                recordedAt, recordType, patientId, establishmentId, responsibleId, orgId, updatedAt,
                isSynchronized, version)
    }
}
