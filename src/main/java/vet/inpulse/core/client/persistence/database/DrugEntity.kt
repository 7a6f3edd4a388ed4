package vet.inpulse.core.client.persistence.database

import s2.b_2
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
     * classification pairs with String like drugIds. suggestedDosageUnit pairs with String, not
     * Long. active and the text fields get no entry.
     */
    class Adapter(
        val idAdapter: b_2<Int, Long>,
        val classificationAdapter: b_2<List<Int>, String>,
        val suggestedDosageUnitAdapter: b_2<DrugDosageUnit, String>,
    )
}
