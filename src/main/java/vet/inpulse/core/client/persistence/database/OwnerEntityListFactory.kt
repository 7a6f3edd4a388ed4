/*
 * Same shape as the owner cursor mappers' mapper parameter, so this object can turn each decoded
 * owner row straight into an OwnerEntity, passing the ten values through in order.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.Gender

internal object OwnerEntityListFactory : (
    UUID, String, Gender?,
    String?, String?, String?, String?,
    UUID?, Long, Boolean,
) -> OwnerEntity {
    override fun invoke(
        id_: UUID, name: String, gender: Gender?,
        email: String?, phone: String?, address: String?, city: String?,
        orgId: UUID?, sync_version: Long, is_deleted: Boolean,
    ): OwnerEntity = OwnerEntity(
        id_, name, gender,
        email, phone, address, city,
        orgId, sync_version, is_deleted,
    )
}
