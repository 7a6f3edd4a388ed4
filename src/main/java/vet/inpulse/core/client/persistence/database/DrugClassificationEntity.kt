/*
 * Holds a classification row with an Int id and three nullable text fields; its Adapter stores the
 * id as Long.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.ColumnAdapter

data class DrugClassificationEntity(
    val id: Int,
    val pt: String?,
    val en: String?,
    val es: String?,
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Int, Long>,
    )
}
