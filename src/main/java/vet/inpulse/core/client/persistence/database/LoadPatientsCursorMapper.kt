/*
 * Reads a patient row into R through fourteen indexed cursor reads whose results go, in column
 * order, to the supplied mapper; the PatientEntityAdapter on queries converts id, gender, species,
 * breed, weight, orgId and ownerId from their stored forms.
 */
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
    override fun invoke(cursor: SqlCursor): R {
        // Nullable columns are decoded only when present, via ?.let; columns 4 and 5 come back as
        // Long and weight as Double before the adapters produce the Int? and Float? the mapper
        // takes, while columns 0, 1, 9 and 10 throw NullPointerException when null.
        return mapper(
            queries.PatientEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
            cursor.getString(1)!!,
            cursor.getString(2),
            cursor.getLong(3)?.let { queries.PatientEntityAdapter.genderAdapter.decode(it) },
            cursor.getLong(4)?.let { queries.PatientEntityAdapter.speciesIdAdapter.decode(it) },
            cursor.getLong(5)?.let { queries.PatientEntityAdapter.breedIdAdapter.decode(it) },
            cursor.getLong(6),
            cursor.getDouble(7)?.let { queries.PatientEntityAdapter.weightAdapter.decode(it) },
            cursor.getString(8)?.let { queries.PatientEntityAdapter.orgIdAdapter.decode(it) },
            cursor.getLong(9)!!,
            cursor.getBoolean(10)!!,
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13)?.let { queries.PatientEntityAdapter.ownerIdAdapter.decode(it) },
        )
    }
}
