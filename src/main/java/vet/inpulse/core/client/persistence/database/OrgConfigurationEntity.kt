package vet.inpulse.core.client.persistence.database

import s2.b_2
import vet.inpulse.core.models.model.OrgConfiguration
import java.util.UUID

internal data class OrgConfigurationEntity(
    val organizationId: UUID?,
    val configuration: OrgConfiguration,
    val value_: String?
) {
    /**
     * Only organizationId and configuration get a b_2; value_ is a String and has none.
     */
    class Adapter(
        val organizationIdAdapter: b_2<UUID, String>,
        val configurationAdapter: b_2<OrgConfiguration, String>,

        )
}
