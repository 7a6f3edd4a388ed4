/*
 * Establishment data class with a name, optional contact, legal and logo text, an optional orgId
 * and a deleted flag, plus an Adapter holding its UUID column converters.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.ColumnAdapter

data class EstablishmentEntity(
    val id: UUID,
    val name: String,
    val address: String?,
    val cnpj: String?,
    val legalName: String?,
    val phone: String?,
    val orgId: UUID?,
    val lastModified: Long,
    val deleted: Boolean,
    val logoUrl: String?
) {
    /**
     * Each adapter converts a UUID to and from its String column form, and orgIdAdapter serves the
     * nullable orgId.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>,
        val orgIdAdapter: ColumnAdapter<UUID, String>
    )
}
