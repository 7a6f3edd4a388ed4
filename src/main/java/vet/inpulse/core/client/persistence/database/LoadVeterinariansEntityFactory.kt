/*
 * Turns the nine decoded values of a veterinarian row into a VeterinarianEntity, keeping the
 * argument order unchanged. Its signature fits the mapper type that the list row mapper takes.
 */
package vet.inpulse.core.client.persistence.database

private object LoadVeterinariansEntityFactory : Function9<java.util.UUID,
        kotlin.String,
        kotlin.String?,
        kotlin.String?,
        kotlin.String?,
        java.util.UUID?,
        kotlin.Long, kotlin.Boolean, kotlin.String?, vet.inpulse.core.client.persistence.database.VeterinarianEntity> {
    /**
     * No conversion or checking happens; null email, phone, speciality, orgId or last_modified
     * values pass straight through.
     */
    override fun invoke(
        id: java.util.UUID,
        name: kotlin.String,
        email: kotlin.String?,
        phone: kotlin.String?,
        speciality: kotlin.String?,
        orgId: java.util.UUID?,
        version: kotlin.Long,
        deleted: kotlin.Boolean,
        last_modified: kotlin.String?,
    ): VeterinarianEntity = VeterinarianEntity(
        id,
        name,
        email,
        phone,
        speciality,
        orgId,
        version,
        deleted,
        last_modified,
    )
}
