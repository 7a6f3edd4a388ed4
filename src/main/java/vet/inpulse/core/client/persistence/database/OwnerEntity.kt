package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.ColumnAdapter
import vet.inpulse.core.models.model.Gender
import java.util.UUID

data class OwnerEntity(
    val id: UUID,
    val name: String,
    val gender: Gender?,
    val refId: String?,
    val phoneNumber: String?,
    val email: String?,
    val address: String?,
    val orgId: UUID?,
    val lastModified: Long,
    val deleted: Boolean,
) {
    /**
     * Holds one ColumnAdapter each for id, gender and orgId; the String, Long and Boolean properties have no
     * entry here.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>,
        val genderAdapter: ColumnAdapter<Gender, Long>,
        val orgIdAdapter: ColumnAdapter<UUID, String>,
    )
}
