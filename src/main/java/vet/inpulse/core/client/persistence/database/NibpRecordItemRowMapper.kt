/*
 * Reads one 26-column SqlCursor row and decodes the ids, the record type, and the patient species
 * and breed ids through the adapters on the queries object. It hands the values to a FunctionN
 * mapper, which receives them as a vararg array in column order.
 */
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
     * Only columns 1, 2 and 3 are required; every other column may be NULL and then becomes null.
     */
    public override fun invoke(cursor: SqlCursor): Any? {
        val kind: String? = cursor.getString(0)
        val id: UUID = queries.RecordEntityAdapter.idAdapter.decode(cursor.getString(1)!!)
        // The record type is stored as an integer and decoded to RecordType by the adapter.
        val recordType: RecordType = queries.RecordEntityAdapter.recordTypeAdapter.decode(cursor.getLong(2)!!)
        val recordedAt: Long = cursor.getLong(3)!!
        val establishmentId: UUID? = cursor.getString(4)?.let {
            queries.RecordEntityAdapter.establishmentIdAdapter.decode(it)
        }
        val orgId: UUID? = cursor.getString(5)?.let {
            queries.RecordEntityAdapter.orgIdAdapter.decode(it)
        }
        // Patient columns are decoded with the patient adapters, not the record ones, and only
        // when the column is non-NULL.
        val patientId: UUID? = cursor.getString(6)?.let {
            queries.PatientEntityAdapter.idAdapter.decode(it)
        }
        val patientFirstName: String? = cursor.getString(7)
        val patientLastName: String? = cursor.getString(8)
        val patientAvatarStoragePath: String? = cursor.getString(9)
        val patientOrgId: UUID? = cursor.getString(10)?.let {
            queries.PatientEntityAdapter.orgIdAdapter.decode(it)
        }
        // The species and breed columns are read as Long and converted to Int by the adapter; a
        // NULL stays null without calling it.
        val patientSpeciesId: Int? = cursor.getLong(11)?.let {
            queries.PatientEntityAdapter.speciesIdAdapter.decode(it)
        }
        val patientBreedId: Int? = cursor.getLong(12)?.let {
            queries.PatientEntityAdapter.breedIdAdapter.decode(it)
        }
        val nibpLabel: String? = cursor.getString(13)
        val nibpComment: String? = cursor.getString(14)
        val nibpCode: String? = cursor.getString(15)
        val nibpUnit: String? = cursor.getString(16)
        val nibpValue: String? = cursor.getString(17)
        val nibpStatus: String? = cursor.getString(18)
        val nibpSource: String? = cursor.getString(19)
        val residentIds: String? = cursor.getString(20)
        val residentLabels: String? = cursor.getString(21)
        // The four version columns are passed as raw nullable Long values, with no adapter.
        val patientVersion: Long? = cursor.getLong(22)
        val rosVersion: Long? = cursor.getLong(23)
        val respVersion: Long? = cursor.getLong(24)
        val nibpVersion: Long? = cursor.getLong(25)
        // This order must match the receiving function, which reads its arguments by position.
        // Swapping two values of the same type would still compile and pass without error.
        return mapper.invoke(kind, id, recordType, recordedAt, establishmentId, orgId, patientId,
                patientFirstName, patientLastName, patientAvatarStoragePath, patientOrgId,
                patientSpeciesId, patientBreedId, nibpLabel, nibpComment, nibpCode, nibpUnit,
                nibpValue, nibpStatus, nibpSource, residentIds, residentLabels,
                patientVersion, rosVersion, respVersion, nibpVersion)
    }
}
