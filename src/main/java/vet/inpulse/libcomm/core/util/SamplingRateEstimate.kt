/*
 * Pairs a sampling-rate value with the wall-clock epoch time at which it was produced.
 */
package vet.inpulse.libcomm.core.util

data class SamplingRateEstimate(
    val estimateValue: Float,
    val estimateEpoch: Long,
)
