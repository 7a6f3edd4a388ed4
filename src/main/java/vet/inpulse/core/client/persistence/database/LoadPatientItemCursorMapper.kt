package vet.inpulse.core.client.persistence.database

import java.util.UUID
import w2.d_2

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
) : (d_2) -> R {
    /**
     * Throws ClassCastException unless the cursor is an x2.a_2. Only the id and column 1 are
     * required; a null name throws NullPointerException.
     */
    override fun invoke(cursor: d_2): R {
        val rowCursor = cursor as x2.a_2
        // Gender in column 3 passes on as a raw String rather than decoded; columns 7 to 15 are
        // passed through exactly as read.
        return mapper(
            kotlin.collections.unsigned.a_2.v(rowCursor, 0, queries.PatientEntityAdapter.idAdapter) as UUID,
            rowCursor.d(1)!!,
            rowCursor.d(2),
            rowCursor.d(3),
            rowCursor.d(4)?.let { queries.PatientEntityAdapter.orgIdAdapter.decode(it) },
            rowCursor.c(5)?.let { queries.PatientEntityAdapter.speciesIdAdapter.decode(it) },
            rowCursor.c(6)?.let { queries.PatientEntityAdapter.breedIdAdapter.decode(it) },
            rowCursor.d(7),
            rowCursor.d(8),
            rowCursor.d(9),
            rowCursor.d(10),
            rowCursor.d(11),
            rowCursor.d(12),
            rowCursor.d(13),
            rowCursor.d(14),
            rowCursor.d(15),
        )
    }
}
