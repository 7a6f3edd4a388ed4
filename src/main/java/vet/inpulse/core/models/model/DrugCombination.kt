/*
 * Groups drug ids into one combination with an optional name.
 */
package vet.inpulse.core.models.model

data class DrugCombination(
        val id: Int,
        val drugIds: List<Int>,
        val name: String?
)
