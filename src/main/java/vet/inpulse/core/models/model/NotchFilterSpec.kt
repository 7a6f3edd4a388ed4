/*
 * Describes a notch filter as a FilterSpec by its frequency and width.
 */
package vet.inpulse.core.models.model

data class NotchFilterSpec(
    val frequency: Float,
    val width: Float
) : FilterSpec
