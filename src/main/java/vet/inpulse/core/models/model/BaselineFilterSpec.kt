/*
 * Describes a filter by a single baseline frequency, as one FilterSpec variant.
 */
package vet.inpulse.core.models.model

data class BaselineFilterSpec(val baselineFrequency: Float) : FilterSpec
