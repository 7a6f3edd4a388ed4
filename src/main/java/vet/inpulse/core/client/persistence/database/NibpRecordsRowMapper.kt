/*
 * Reads a 17-column NIBP record row from a SqlCursor and passes it to a Function17 mapper that
 * yields a NibpRecordView. Columns are taken by fixed index 0 to 16. UUIDs and the record type go
 * through adapters on the queries object, and the rest are read as they are.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function17
import vet.inpulse.core.models.model.RecordType
import app.cash.sqldelight.db.SqlCursor

internal class NibpRecordsRowMapper(
    private val mapper: Function17<UUID, String?, String?, String?, String?, String?, String?, String?, Long?, RecordType,
            UUID?, UUID?, UUID?, UUID?, Long, Boolean, Long, NibpRecordView>,
    private val queries: SynchronizableQueries,
) : Function1<SqlCursor, Any?> {
    public override fun invoke(cursor: SqlCursor): Any? {
        // A NULL id throws at !!; otherwise the NIBP record adapter decodes the text to UUID.
        val id: UUID = queries.NibpRecordEntityAdapter.idAdapter.decode(cursor.getString(0)!!)
        val label: String? = cursor.getString(1)
        val comment: String? = cursor.getString(2)
        val nibpCode: String? = cursor.getString(3)
        val nibpUnit: String? = cursor.getString(4)
        val nibpValue: String? = cursor.getString(5)
        val nibpStatus: String? = cursor.getString(6)
        val source: String? = cursor.getString(7)
        val recordedAt: Long? = cursor.getLong(8)
        val recordType: RecordType = queries.RecordEntityAdapter.recordTypeAdapter.decode(cursor.getLong(9)!!)
        // The four optional ids are decoded with the record adapters only when present and are
        // left null otherwise.
        val patientId: UUID? = cursor.getString(10)?.let {
            queries.RecordEntityAdapter.patientIdAdapter.decode(it)
        }
        val establishmentId: UUID? = cursor.getString(11)?.let {
            queries.RecordEntityAdapter.establishmentIdAdapter.decode(it)
        }
        val responsibleId: UUID? = cursor.getString(12)?.let {
            queries.RecordEntityAdapter.responsibleIdAdapter.decode(it)
        }
        val orgId: UUID? = cursor.getString(13)?.let {
            queries.RecordEntityAdapter.orgIdAdapter.decode(it)
        }
        val updatedAt: Long = cursor.getLong(14)!!
        // The flag is read as a Boolean from column 15 and, like columns 14 and 16, must not be
        // NULL.
        val isSynchronized: Boolean = cursor.getBoolean(15)!!
        val version: Long = cursor.getLong(16)!!
        return mapper.invoke(id, label, comment, nibpCode, nibpUnit, nibpValue, nibpStatus, source,
                recordedAt, recordType, patientId, establishmentId, responsibleId, orgId, updatedAt,
                isSynchronized, version)
    }
}
