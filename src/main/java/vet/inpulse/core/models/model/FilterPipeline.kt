/*
 * Holds an ordered list of FilterSpec entries, and FilterSpec declares no members.
 */
package vet.inpulse.core.models.model

data class FilterPipeline(
    val specs: List<FilterSpec>
)
