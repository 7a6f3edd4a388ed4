package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.ColumnAdapter
import vet.inpulse.core.models.model.OrgConfiguration
import java.util.UUID

data class OrgConfigurationEntity(
    val organizationId: UUID?,
    val configuration: OrgConfiguration,
    val value_: String?
) {
    /**
     * Only organizationId and configuration get a ColumnAdapter; value_ is a String and has none.
     */
    class Adapter(
        val organizationIdAdapter: ColumnAdapter<UUID, String>,
        val configurationAdapter: ColumnAdapter<OrgConfiguration, String>,

        )
}
