package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.Gender
import w2.d_2

internal class LoadPatientCursorMapper<out R : Any>(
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
) : (d_2) -> R {
    /**
     * Column indexes follow the mapper's parameter order. Columns 1 and 9 must be non-null or the
     * !! throws NullPointerException; other null columns skip their adapter and pass null.
     */
    override fun invoke(cursor: d_2): R {
        val rowCursor = cursor as x2.a_2
        // Column 9 is read before the call because it feeds both the sync_version argument and the
        // column 10 read.
        val syncVersion = rowCursor.c(9)
        return mapper(
            kotlin.collections.unsigned.a_2.v(rowCursor, 0, queries.PatientEntityAdapter.idAdapter) as UUID,
            rowCursor.d(1)!!,
            rowCursor.d(2),
            rowCursor.c(3)?.let { queries.PatientEntityAdapter.genderAdapter.decode(it) },
            rowCursor.c(4)?.let { queries.PatientEntityAdapter.speciesIdAdapter.decode(it) },
            rowCursor.c(5)?.let { queries.PatientEntityAdapter.breedIdAdapter.decode(it) },
            rowCursor.c(6),
            rowCursor.b(7)?.let { queries.PatientEntityAdapter.weightAdapter.decode(it) },
            rowCursor.d(8)?.let { queries.PatientEntityAdapter.orgIdAdapter.decode(it) },
            syncVersion!!,
            kotlin.collections.unsigned.a_2.t(syncVersion, rowCursor, 10),
            rowCursor.d(11),
            rowCursor.d(12),
            rowCursor.d(13)?.let { queries.PatientEntityAdapter.ownerIdAdapter.decode(it) },
        )
    }
}
