package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.Gender
import app.cash.sqldelight.db.SqlCursor

internal class LoadPatientsCursorMapper<out R : Any>(
    private val mapper: (
        id: UUID,
        name: String,
        description: String?,
        gender: Gender?,
        species_id: Int?,
        breed_id: Int?,
        dob: Long?,
        weight: Float?,
        orgId: UUID?,
        sync_version: Long,
        is_deleted: Boolean,
        transponder: String?,
        img_url: String?,
        ownerId: UUID?,
    ) -> R,
    private val queries: SynchronizableQueries,
) : (SqlCursor) -> R {
    /**
     * Indexes track the mapper's parameter order. Columns 1 and 9 are required and throw
     * NullPointerException when null; nullable columns bypass their adapters and yield null.
     */
    override fun invoke(cursor: SqlCursor): R {
        val rowCursor = cursor
        // Column 9 is read once ahead of the call so it can supply sync_version and also go into
        // the column 10 read.
        val syncVersion = rowCursor.getLong(9)
        return mapper(
            queries.PatientEntityAdapter.idAdapter.decode(rowCursor.getString(0)!!) as UUID,
            rowCursor.getString(1)!!,
            rowCursor.getString(2),
            rowCursor.getLong(3)?.let { queries.PatientEntityAdapter.genderAdapter.decode(it) },
            rowCursor.getLong(4)?.let { queries.PatientEntityAdapter.speciesIdAdapter.decode(it) },
            rowCursor.getLong(5)?.let { queries.PatientEntityAdapter.breedIdAdapter.decode(it) },
            rowCursor.getLong(6),
            rowCursor.getDouble(7)?.let { queries.PatientEntityAdapter.weightAdapter.decode(it) },
            rowCursor.getString(8)?.let { queries.PatientEntityAdapter.orgIdAdapter.decode(it) },
            syncVersion!!,
            rowCursor.getBoolean(10)!!,
            rowCursor.getString(11),
            rowCursor.getString(12),
            rowCursor.getString(13)?.let { queries.PatientEntityAdapter.ownerIdAdapter.decode(it) },
        )
    }
}
