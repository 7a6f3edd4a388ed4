package vet.inpulse.core.client.persistence.database

import s2.b_2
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
     * Holds one b_2 each for id, gender and orgId; the String, Long and Boolean properties have no
     * entry here.
     */
    class Adapter(
        val idAdapter: b_2<*, *>,
        val genderAdapter: b_2<*, *>,
        val orgIdAdapter: b_2<*, *>,
    )
}
