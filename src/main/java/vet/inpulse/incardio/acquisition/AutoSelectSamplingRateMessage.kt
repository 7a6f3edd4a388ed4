/*
 * Lazily formats text stating whether the sampling rate is auto-selected and which ECG sampling
 * rate was requested.
 */
package vet.inpulse.incardio.acquisition

import vet.inpulse.libcomm.core.protocol.message.EcgSamplingRate

@Suppress("UNUSED")
data class AutoSelectSamplingRateMessage(
    private val autoSelectSamplingRate: Boolean,
    private val requestFs: EcgSamplingRate
) : () -> String {
    override fun invoke() = "autoSelectSamplingRate: $autoSelectSamplingRate, requestFs: $requestFs"
}
