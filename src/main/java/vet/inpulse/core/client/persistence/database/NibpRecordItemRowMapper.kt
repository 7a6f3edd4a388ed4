package vet.inpulse.core.client.persistence.database

import java.util.UUID
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.FunctionN
import vet.inpulse.core.models.model.RecordType
import app.cash.sqldelight.db.SqlCursor

/**
 * Maps a record row joined with its patient columns; optional id columns are decoded only when present.
 */
internal class NibpRecordItemRowMapper(
    private val mapper: FunctionN<NibpRecordEntityItem>,
    private val queries: SynchronizableQueries,
) : Function1<SqlCursor, Any?> {
    /**
     * Here kind is column 0 and the id is column 1, unlike NibpRecordRowMapper where the id is
     * column 0.
     */
    public override fun invoke(cursor: SqlCursor): Any? {
        val row: SqlCursor = cursor as SqlCursor
        val kind: String? = row.getString(0)
        val id: UUID = queries.RecordEntityAdapter.idAdapter.decode(row.getString(1)!!)
        val recordType: RecordType = queries.RecordEntityAdapter.recordTypeAdapter.decode(row.getLong(2)!!)
        // recordedAt is required in this row: a NULL throws NullPointerException, although
        // NibpRecordRowMapper reads it as nullable.
        val recordedAt: Long = row.getLong(3)!!
        val establishmentId: UUID? = row.getString(4)?.let {
            queries.RecordEntityAdapter.establishmentIdAdapter.decode(it)
        }
        val orgId: UUID? = row.getString(5)?.let {
            queries.RecordEntityAdapter.orgIdAdapter.decode(it)
        }
        val patientId: UUID? = row.getString(6)?.let {
            queries.PatientEntityAdapter.idAdapter.decode(it)
        }
        val patientFirstName: String? = row.getString(7)
        val patientLastName: String? = row.getString(8)
        val patientAvatarStoragePath: String? = row.getString(9)
        val patientOrgId: UUID? = row.getString(10)?.let {
            queries.PatientEntityAdapter.orgIdAdapter.decode(it)
        }
        // Species and breed are read as Long and decoded to Int?. NULL columns stay null and skip
        // the adapter.
        val patientSpeciesId: Int? = row.getLong(11)?.let {
            queries.PatientEntityAdapter.speciesIdAdapter.decode(it)
        }
        val patientBreedId: Int? = row.getLong(12)?.let {
            queries.PatientEntityAdapter.breedIdAdapter.decode(it)
        }
        val nibpLabel: String? = row.getString(13)
        val nibpComment: String? = row.getString(14)
        val nibpCode: String? = row.getString(15)
        val nibpUnit: String? = row.getString(16)
        val nibpValue: String? = row.getString(17)
        val nibpStatus: String? = row.getString(18)
        val nibpSource: String? = row.getString(19)
        // residentIds and residentLabels are passed on as raw strings without splitting.
        val residentIds: String? = row.getString(20)
        val residentLabels: String? = row.getString(21)
        // All four version columns may be NULL and pass through as null.
        val patientVersion: Long? = row.getLong(22)
        val rosVersion: Long? = row.getLong(23)
        val respVersion: Long? = row.getLong(24)
        val nibpVersion: Long? = row.getLong(25)
        // The 26 arguments go through a vararg FunctionN. Their order must match the indexed casts
        // in NibpRecordItemEntityFactory.
        return mapper.invoke(kind, id, recordType, recordedAt, establishmentId, orgId, patientId,
                patientFirstName, patientLastName, patientAvatarStoragePath, patientOrgId,
                patientSpeciesId, patientBreedId, nibpLabel, nibpComment, nibpCode, nibpUnit,
                nibpValue, nibpStatus, nibpSource, residentIds, residentLabels,
                patientVersion, rosVersion, respVersion, nibpVersion)
    }
}
