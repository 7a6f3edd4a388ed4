package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.ColumnAdapter
import java.util.UUID

data class OrganizationUser(
    val userAccountId: String,
    val organizationId: UUID
) {
    /**
     * userAccountId is already a String, so only organizationId has a ColumnAdapter.
     */
    class Adapter(
        val organizationIdAdapter: ColumnAdapter<UUID, String>,
    )
}
