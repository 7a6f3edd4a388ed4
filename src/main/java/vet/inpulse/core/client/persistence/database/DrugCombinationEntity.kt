/*
 * Holds a combination row whose list of drug ids is kept as one String column through
 * drugIdsAdapter, with the Int id stored as Long.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.ColumnAdapter

data class DrugCombinationEntity(
    val id: Int,
    val drugIds: List<Int>,
    val name: String?,
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Int, Long>,
        val drugIdsAdapter: ColumnAdapter<List<Int>, String>,
    )
}
