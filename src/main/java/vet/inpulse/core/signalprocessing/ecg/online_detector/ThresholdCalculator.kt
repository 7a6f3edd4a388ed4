/*
 * Declares a threshold that callers read, set from peak values, decay, and feed with peak
 * intervals in samples.
 */
package vet.inpulse.core.signalprocessing.ecg.online_detector

interface ThresholdCalculator {
    val currentThreshold: Float
    fun updatePeaksInterval(hrvInSamples: Float)
    fun setNewThreshold(peakValue: Float)
    fun decayThreshold()
}
