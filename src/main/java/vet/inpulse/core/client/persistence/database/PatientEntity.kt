package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.ColumnAdapter
import vet.inpulse.core.models.model.Gender
import java.util.UUID

data class PatientEntity(
    val id: UUID,
    val name: String,
    val ownerName: String?,
    val gender: Gender?,
    val speciesId: Int?,
    val breedId: Int?,
    val birthDate: Long?,
    val weight: Float?,
    val orgId: UUID?,
    val lastModified: Long,
    val deleted: Boolean,
    val customSpecies: String?,
    val customBreed: String?,
    val ownerId: UUID?
) {
    /**
     * Holds one ColumnAdapter for each UUID, Gender, Int and Float property; birthDate, a Long, has no
     * entry, like the String and Boolean ones.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>,
        val genderAdapter: ColumnAdapter<Gender, Long>,
        val speciesIdAdapter: ColumnAdapter<Int, Long>,
        val breedIdAdapter: ColumnAdapter<Int, Long>,
        val weightAdapter: ColumnAdapter<Float, Double>,
        val orgIdAdapter: ColumnAdapter<UUID, String>,
        val ownerIdAdapter: ColumnAdapter<UUID, String>,
    )
}
