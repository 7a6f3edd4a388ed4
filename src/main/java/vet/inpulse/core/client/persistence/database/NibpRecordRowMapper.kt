package vet.inpulse.core.client.persistence.database

import java.util.UUID
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function17
import vet.inpulse.core.models.model.RecordType
import app.cash.sqldelight.db.SqlCursor

/**
 * Maps a 17-column record row into NibpRecordView. The mapper's parameter order mirrors column
 * indices 0 through 16.
 */
internal class NibpRecordRowMapper(
    private val mapper: Function17<UUID, String?, String?, String?, String?, String?, String?, String?, Long?, RecordType,
            UUID?, UUID?, UUID?, UUID?, Long, Boolean, Long, NibpRecordView>,
    private val queries: SynchronizableQueries,
) : Function1<SqlCursor, Any?> {
    public override fun invoke(cursor: SqlCursor): Any? {
        val row: SqlCursor = cursor as SqlCursor
        val id: UUID = queries.NibpRecordEntityAdapter.idAdapter.decode(row.getString(0)!!)
        // Columns 1 through 7 are optional text and pass through without conversion.
        val label: String? = row.getString(1)
        val comment: String? = row.getString(2)
        val nibpCode: String? = row.getString(3)
        val nibpUnit: String? = row.getString(4)
        val nibpValue: String? = row.getString(5)
        val nibpStatus: String? = row.getString(6)
        val source: String? = row.getString(7)
        // recordedAt may be NULL and is passed on as null. updatedAt and version, by contrast,
        // throw NullPointerException when NULL.
        val recordedAt: Long? = row.getLong(8)
        val recordType: RecordType = queries.RecordEntityAdapter.recordTypeAdapter.decode(row.getLong(9)!!)
        // Each of the four optional id columns is decoded only when non-null, so a NULL never
        // reaches an adapter.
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
