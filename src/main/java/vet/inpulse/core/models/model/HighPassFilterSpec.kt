package vet.inpulse.core.models.model

/**
 * Specification for a high-pass filter.
 */
data class HighPassFilterSpec(
    override val order: Int,
    override val cutoffFrequency: Float
) : FilterSpec
