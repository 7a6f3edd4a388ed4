/*
 * Pairs the ECG and PPG sampling rates, either of which may be null.
 */
package vet.inpulse.libcomm.core.device.data

data class MonitorSamplingFrequencies(
    val ecgFs: Float?,
    val ppgFs: Float?
)
