/*
 * Holds one veterinarian row, where deletion is a flag kept beside a last-modified number rather
 * than a removed row.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.ColumnAdapter

data class VeterinarianEntity(
    val id: UUID,
    val name: String,
    val crmv: String?,
    val email: String?,
    val phone: String?,
    val orgId: UUID?,
    val lastModified: Long,
    val deleted: Boolean,
    val signatureUrl: String?,
) {
    /**
     * Groups the two SQLDelight adapters that store the id and orgId UUIDs as strings.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>,
        val orgIdAdapter: ColumnAdapter<UUID, String>
    )
}
