/*
 * Holds a drug row: nullable text fields, each with a matching variants field, an active flag, a
 * list of classification ids and a suggested dosage unit.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.ColumnAdapter
import vet.inpulse.core.models.model.DrugDosageUnit

data class DrugEntity(
    val id: Int,
    val pt: String?,
    val variantsPt: String?,
    val en: String?,
    val variantsEn: String?,
    val es: String?,
    val variantsEs: String?,
    val active: Boolean,
    val classification: List<Int>,
    val suggestedDosageUnit: DrugDosageUnit,
) {
    /**
     * Supplies SQLDelight ColumnAdapters for the non-text columns: the Int id is stored as Long,
     * and the classification list and dosage unit as String.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<Int, Long>,
        val classificationAdapter: ColumnAdapter<List<Int>, String>,
        val suggestedDosageUnitAdapter: ColumnAdapter<DrugDosageUnit, String>,
    )
}
