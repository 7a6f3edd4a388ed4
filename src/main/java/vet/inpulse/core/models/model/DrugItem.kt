/*
 * An item is either one drug with its classifications, or an identified, optionally named group of
 * such items.
 */
package vet.inpulse.core.models.model

sealed class DrugItem {
    data class Single(
        val drug: Drug,
        val classifications: List<Drug.Classification>,
    ) : DrugItem()

    data class Combined(
        val id: Int,
        val drugs: List<Single>,
        val name: String?,
    ) : DrugItem()
}
