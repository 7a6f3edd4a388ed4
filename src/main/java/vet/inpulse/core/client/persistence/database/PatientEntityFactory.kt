/*
 * Function object building a PatientEntity from fourteen values in the order
 * LoadPatientCursorMapper and LoadPatientsCursorMapper supply them.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.Gender

internal object PatientEntityFactory : (
    UUID, String, String?, Gender?,
    Int?, Int?,
    Long?, Float?, UUID?, Long, Boolean,
    String?, String?, UUID?,
) -> PatientEntity {
    /**
     * Arguments pass through positionally, so the two Int? ids and the two trailing String? fields
     * rely on constructor order rather than names.
     */
    override fun invoke(
        id_: UUID, name: String, description: String?, gender: Gender?,
        species_id: Int?, breed_id: Int?,
        dob: Long?, weight: Float?, orgId: UUID?, sync_version: Long, is_deleted: Boolean,
        transponder: String?, img_url: String?, ownerId: UUID?,
    ): PatientEntity = PatientEntity(
        id_, name, description, gender,
        species_id, breed_id,
        dob, weight, orgId, sync_version, is_deleted,
        transponder, img_url, ownerId,
    )
}
