package vet.inpulse.core.client.persistence.database

import s2.b_2

data class DrugCombinationEntity(
    val id: Int,
    val drugIds: List<Int>,
    val name: String?,
) {
    /**
     * drugIds pairs with String, so the whole list maps to one value.
     */
    class Adapter(
        val idAdapter: b_2<Int, Long>,
        val drugIdsAdapter: b_2<List<Int>, String>,
    )
}
