/*
 * Takes blocks of consecutive sample ids and publishes an optional sampling-rate estimate as
 * observable state.
 */
package vet.inpulse.libcomm.core.util

import kotlinx.coroutines.flow.StateFlow

interface SamplingRateEstimator {
    fun update(idOfFirstSample: Int, numSamples: Int)
    fun reset()
    val estimatedSamplingRate: StateFlow<SamplingRateEstimate?>
}
