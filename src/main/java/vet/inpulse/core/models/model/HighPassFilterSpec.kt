package vet.inpulse.core.models.model

/**
 * Specification for a high-pass filter.
 */
data class HighPassFilterSpec(
    val order: Int,
    val cutoffFrequency: Float
) : FilterSpec
