package vet.inpulse.core.models.model

/**
 * Specification for a low-pass filter.
 */
data class LowPassFilterSpec(
    val order: Int,
    val cutoffFrequency: Float
) : FilterSpec
