/*
 * Maps one row of a patient listing that carries species, breed and owner columns into R, reading
 * sixteen columns by index and passing them to the mapper in order. Only id, orgId, speciesId and
 * breedId go through the PatientEntityAdapter; every other column, including gender, is handed
 * over as the raw string or null the cursor returns.
 */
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
     * Only the id and column 1 are required; a null name throws NullPointerException.
     */
    override fun invoke(cursor: SqlCursor): R {
        // Gender is read with getString here, not getLong as in the patient mappers, so the mapper
        // receives the stored text rather than a decoded Gender.
        return mapper(
            queries.PatientEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
            cursor.getString(1)!!,
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4)?.let { queries.PatientEntityAdapter.orgIdAdapter.decode(it) },
            cursor.getLong(5)?.let { queries.PatientEntityAdapter.speciesIdAdapter.decode(it) },
            cursor.getLong(6)?.let { queries.PatientEntityAdapter.breedIdAdapter.decode(it) },
            cursor.getString(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13),
            cursor.getString(14),
            cursor.getString(15),
        )
    }
}
