/*
 * Adapts a detection threshold that rises toward a running mean of peak values on each detection
 * and decays exponentially toward minThreshold between detections. decayThreshold runs for
 * non-detected samples, setNewThreshold for each detected peak, and updatePeaksInterval whenever a
 * new mean RR interval is known. The sample counter shared by the first two is what ties the decay
 * to elapsed samples.
 */
package vet.inpulse.core.signalprocessing.ecg.online_detector

import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.exp

import vet.inpulse.core.signalprocessing.filters.MovingAverageFilter

class NewNonlinearDecayThresholdCalculator(
    private val minThreshold: Float,
    private val minInterval: Int,
    private val maxInterval: Int
) : ThresholdCalculator {
    override var currentThreshold = minThreshold
    private var currentTau = updateTimeConstant()
    private val decaySamplesCounter = AtomicInteger(0)

    val filter = MovingAverageFilter(30)

    /**
     * Maps x in [0, 3] linearly from 0.95 down to 0, so x = 1.5 gives 0.475, and a larger x means
     * a smaller fraction of the gap is closed.
     */
    private val incrementFunction = CoercedLinearFunction(
        xMin = 0f, xMax = 3f, yMin = 0f, yMax = 0.95f
    )

    var ratioTh = 0f
    var deltaTh = 0f

    /**
     * The time constant is 50 times the interval, clamped to 50·minInterval..50·maxInterval, and
     * the upper bound is used when no interval is given.
     */
    private fun updateTimeConstant(hrvInSamples: Float? = null): Float {
        val min = minInterval * 50f
        val max = maxInterval * 50f

        return hrvInSamples?.times(50f)?.coerceIn(min, max) ?: max
    }

    override fun decayThreshold() {
        val samplesSinceLastDetection = decaySamplesCounter.getAndIncrement()

        // Delta comes from currentThreshold itself, so each call scales the remaining excess by
        // another exp factor and the decay compounds. Past 5 tau the threshold snaps to
        // minThreshold.
        currentThreshold = if (samplesSinceLastDetection <= 5 * currentTau) {
            val delta = (currentThreshold - minThreshold).coerceAtLeast(0f)
            delta.times(
                exp(-samplesSinceLastDetection / currentTau)
            ) + minThreshold
        } else minThreshold
    }

    override fun setNewThreshold(peakValue: Float) {
        decaySamplesCounter.set(0)

        val mean = filter.addAndGetMean(peakValue)

        // ratioTh and deltaTh stay readable until the next peak.
        ratioTh = mean / currentThreshold
        deltaTh = ((currentThreshold - minThreshold) / currentThreshold).coerceAtLeast(0f)

        val x = ratioTh * deltaTh

        // Only raises the threshold: when the mean is below it, the step is zero.
        currentThreshold += incrementFunction.calculate(x) * (mean - currentThreshold).coerceAtLeast(0f)
    }

    override fun updatePeaksInterval(hrvInSamples: Float) {
        currentTau = updateTimeConstant(hrvInSamples)
    }
}
