/*
 * Builds a PatientEntityItem from the sixteen values LoadPatientItemCursorMapper hands its mapper,
 * matching that signature type for type, including gender as a plain String?.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

internal object PatientEntityItemFactory : (
    UUID, String, String?, String?,
    UUID?, Int?, Int?,
    String?, String?,
    String?, String?, String?, String?,
    String?, String?, String?,
) -> PatientEntityItem {
    /**
     * Values are forwarded by position; the nine trailing String? parameters give the compiler no
     * way to catch a reordering, so their order must follow PatientEntityItem's constructor.
     */
    override fun invoke(
        patientId_: UUID, patientName: String, patient_description: String?, patient_gender: String?,
        patient_org_id: UUID?, patient_species_id: Int?, patient_breed_id: Int?,
        species_name: String?, breed_name: String?,
        owner_name: String?, owner_email: String?, owner_phone: String?, owner_city: String?,
        owner_address: String?, rfid: String?, img_url: String?,
    ): PatientEntityItem = PatientEntityItem(
        patientId_, patientName, patient_description, patient_gender,
        patient_org_id, patient_species_id, patient_breed_id,
        species_name, breed_name,
        owner_name, owner_email, owner_phone, owner_city,
        owner_address, rfid, img_url,
    )
}
