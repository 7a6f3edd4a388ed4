package vet.inpulse.core.client.persistence.database

import s2.b_2
import java.util.UUID

internal data class OrganizationUser(
    val userAccountId: String,
    val organizationId: UUID
) {
    /**
     * userAccountId is already a String, so only organizationId has a b_2.
     */
    class Adapter(
        val organizationIdAdapter: b_2<UUID, String>,
    )
}
