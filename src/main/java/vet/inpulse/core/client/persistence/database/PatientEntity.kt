package vet.inpulse.core.client.persistence.database

import s2.b_2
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
     * Holds one b_2 for each UUID, Gender, Int and Float property; birthDate, a Long, has no
     * entry, like the String and Boolean ones.
     */
    class Adapter(
        val idAdapter: b_2<*, *>,
        val genderAdapter: b_2<*, *>,
        val speciesIdAdapter: b_2<*, *>,
        val breedIdAdapter: b_2<*, *>,
        val weightAdapter: b_2<*, *>,
        val orgIdAdapter: b_2<*, *>,
        val ownerIdAdapter: b_2<*, *>,
    )
}
