package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.db.SqlCursor

internal class LoadPatientItemCursorMapper<out R : Any>(
    private val mapper: (
        patient_id: UUID,
        patient_name: String,
        patient_description: String?,
        patient_gender: String?,
        patient_org_id: UUID?,
        patient_species_id: Int?,
        patient_breed_id: Int?,
        species_name: String?,
        breed_name: String?,
        owner_name: String?,
        owner_email: String?,
        owner_phone: String?,
        owner_address: String?,
        owner_city: String?,
        rfid: String?,
        img_url: String?,
    ) -> R,
    private val queries: SynchronizableQueries,
) : (SqlCursor) -> R {
    /**
     * Throws ClassCastException unless the cursor is an app.cash.sqldelight.db.SqlCursor. Only the id and column 1 are
     * required; a null name throws NullPointerException.
     */
    override fun invoke(cursor: SqlCursor): R {
        val rowCursor = cursor
        // Gender in column 3 passes on as a raw String rather than decoded; columns 7 to 15 are
        // passed through exactly as read.
        return mapper(
            queries.PatientEntityAdapter.idAdapter.decode(rowCursor.getString(0)!!) as UUID,
            rowCursor.getString(1)!!,
            rowCursor.getString(2),
            rowCursor.getString(3),
            rowCursor.getString(4)?.let { queries.PatientEntityAdapter.orgIdAdapter.decode(it) },
            rowCursor.getLong(5)?.let { queries.PatientEntityAdapter.speciesIdAdapter.decode(it) },
            rowCursor.getLong(6)?.let { queries.PatientEntityAdapter.breedIdAdapter.decode(it) },
            rowCursor.getString(7),
            rowCursor.getString(8),
            rowCursor.getString(9),
            rowCursor.getString(10),
            rowCursor.getString(11),
            rowCursor.getString(12),
            rowCursor.getString(13),
            rowCursor.getString(14),
            rowCursor.getString(15),
        )
    }
}
