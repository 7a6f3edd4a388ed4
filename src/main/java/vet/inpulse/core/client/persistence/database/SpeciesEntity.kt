/*
 * Holds a species with pt, en and es labels and an active flag.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.ColumnAdapter

data class SpeciesEntity(
    val id: Int,
    val pt: String,
    val en: String,
    val es: String,
    val active: Boolean,
) {
    /**
     * Converts the Int id to and from a Long database column.
     */
    class Adapter(val idAdapter: ColumnAdapter<Int, Long>)
}
