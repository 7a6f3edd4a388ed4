package vet.inpulse.core.client.persistence.database

import s2.b_2

data class SpeciesEntity(
    val id: Int,
    val pt: String,
    val en: String,
    val es: String,
    val active: Boolean,
) {
    /**
     * Only id has an adapter, which pairs its Int with Long.
     */
    class Adapter(val idAdapter: b_2<Int, Long>)
}
