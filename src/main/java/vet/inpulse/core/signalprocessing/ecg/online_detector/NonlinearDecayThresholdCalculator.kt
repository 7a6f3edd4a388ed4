/*
 * Sets a detection threshold from each detected peak and lets it fall exponentially back to
 * minThreshold between peaks. setNewThreshold resets the shared sample counter and stores the new
 * level in lastThreshold. decayThreshold computes every later value from that level, so each decay
 * curve starts from the last peak-derived threshold.
 */
package vet.inpulse.core.signalprocessing.ecg.online_detector

import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.exp

import vet.inpulse.core.signalprocessing.filters.MovingAverageFilter

class NonlinearDecayThresholdCalculator(
    private val minThreshold: Float,
    private val minInterval: Int,
    private val maxInterval: Int
) : ThresholdCalculator {
    override var currentThreshold = minThreshold
    private var lastThreshold = 0f
    private var currentTau = updateTimeConstant()
    private val filterPeaks = MovingAverageFilter(4)
    private val decaySamplesCounter = AtomicInteger(0)

    /**
     * Tau is 0.6 of the mean interval, clamped between 0.6·minInterval and 0.3·maxInterval, and
     * that upper bound is also the default.
     */
    private fun updateTimeConstant(hrvInSamples: Float? = null): Float =
        hrvInSamples
            ?.times(0.6f)
            ?.coerceIn(minInterval * 0.6f, maxInterval * 0.3f)
            ?: maxInterval * 0.3f

    override fun decayThreshold() {
        val samplesSinceLastDetection = decaySamplesCounter.getAndIncrement()

        // After 5 tau, less than 1 percent of the excess would remain, so the threshold is set
        // straight to minThreshold.
        currentThreshold = if (samplesSinceLastDetection <= 5 * currentTau) {
            val delta = (lastThreshold - minThreshold).coerceAtLeast(0f)
            delta.times(
                exp(-samplesSinceLastDetection / currentTau)
            ) + minThreshold
        } else minThreshold
    }

    override fun setNewThreshold(peakValue: Float) {
        decaySamplesCounter.set(0)
        // The mean is read before adding the peak, so the peak is compared only with earlier
        // peaks.
        val mean = filterPeaks.mean
        filterPeaks.add(peakValue)
        // With a mean of 10 and a peak of 14, the result is 4 · exp(-4 / 4) + 10 ≈ 11.47. Until
        // the filter is full, or when the peak is not above the mean, the peak itself becomes the
        // threshold.
        currentThreshold = if (filterPeaks.isBufferFull() && peakValue > mean) {
            val delta = (peakValue - mean).coerceAtLeast(0f)
            delta.times(
                exp(-delta / (mean / 2.5f))
            ) + mean
        } else peakValue
        lastThreshold = currentThreshold
    }

    override fun updatePeaksInterval(hrvInSamples: Float) {
        currentTau = updateTimeConstant(hrvInSamples)
    }
}
