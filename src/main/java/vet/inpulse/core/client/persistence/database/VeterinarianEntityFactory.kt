/*
 * Forwards nine typed arguments in order to the VeterinarianEntity constructor. Its parameter
 * types match the mapper that VeterinarianRowMapper takes, so the object can be passed to it as
 * that mapper.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

internal object VeterinarianEntityFactory :
    (
        UUID,
        String,
        String?,
        String?,
        String?,
        UUID?,
        Long,
        Boolean,
        String?,
    ) -> VeterinarianEntity {
    override fun invoke(
        id: UUID,
        name: String,
        p3: String?,
        p4: String?,
        p5: String?,
        p6: UUID?,
        p7: Long,
        p8: Boolean,
        p9: String?,
    ): VeterinarianEntity {
        return VeterinarianEntity(id, name, p3, p4, p5, p6, p7, p8, p9)
    }
}
