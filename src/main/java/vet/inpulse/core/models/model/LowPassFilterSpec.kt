package vet.inpulse.core.models.model

/**
 * Specification for a low-pass filter.
 */
data class LowPassFilterSpec(
    override val order: Int,
    override val cutoffFrequency: Float
) : FilterSpec
