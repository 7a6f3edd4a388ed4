/*
 * Estimates a sampling rate by counting samples since the first block, including ids skipped in
 * gaps, and dividing that count by the monotonic time elapsed since then. The first update only
 * records the start mark and the last id. Each later update adds its block size plus any skipped
 * ids. A new estimate is published only when more than minimumSampleSize samples have been
 * counted, updateTimeLimit has passed since the last publish, and the value moved by at least
 * minimumDifferenceToUpdate. Ids that do not increase reset all state.
 */
package vet.inpulse.libcomm.core.util

import kotlin.math.abs
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.datetime.Clock
import vet.inpulse.libcomm.core.log.libcommLogModule

class SamplingRateEstimatorImpl(
    private val minimumSampleSize: Int = 5000,
    private val minimumDifferenceToUpdate: Double = 1.0,
    private val updateTimeLimit: Duration = 10.seconds,
    private val clock: TimeSource = TimeSource.Monotonic
) : SamplingRateEstimator {
    private var firstSampleTimestamp: TimeMark? = null
    private var lastEstimationTimestamp: TimeMark? = null
    private var totalSamples: Long = 0
    private var lastSampleId: Int = -1

    private val logger = libcommLogModule.getLogger(SamplingRateEstimatorImpl::class)

    override val estimatedSamplingRate = MutableStateFlow<SamplingRateEstimate?>(null)

    private fun estimateFs(totalElapsedTime: Duration) =
        totalSamples.toDouble() / totalElapsedTime.toDouble(DurationUnit.SECONDS)

    private fun shouldEstimate(): Boolean {
        // Before the first publish there is no mark, so the timeout condition counts as met.
        val shouldUpdateOnTimeout =
            lastEstimationTimestamp?.elapsedNow()?.let { it > updateTimeLimit } ?: true
        val shouldUpdateOnThreshold = totalSamples > minimumSampleSize
        return shouldUpdateOnTimeout && shouldUpdateOnThreshold
    }

    private fun calculateLastSampleId(idOfFirstSample: Int, numSamples: Int): Int {
        return idOfFirstSample + numSamples - 1
    }

    override fun reset() {
        totalSamples = 0
        firstSampleTimestamp = null
        lastEstimationTimestamp = null
        estimatedSamplingRate.value = null
        lastSampleId = -1
    }

    override fun update(idOfFirstSample: Int, numSamples: Int) {
        if (numSamples == 0) return

        val now = clock.markNow()

        if (firstSampleTimestamp == null || lastSampleId < 0) {
            firstSampleTimestamp = now
            lastSampleId = calculateLastSampleId(idOfFirstSample, numSamples)
            return
        }

        // A repeated or backwards id leaves the gap unknown, so all state is cleared and the next
        // block becomes the new start.
        if (idOfFirstSample <= lastSampleId) {
            logger.d { "sample id $idOfFirstSample is smaller than $numSamples: estimator cannot calculate gaps" }

            reset()
            return
        }

        // Missing ids count as samples. If the last id was 9 and the next block starts at 12 with
        // 4 samples, 2 + 4 = 6 are added.
        totalSamples += (idOfFirstSample - lastSampleId - 1 + numSamples)
        lastSampleId = calculateLastSampleId(idOfFirstSample, numSamples)

        if (!shouldEstimate()) {
            return
        }

        val totalElapsedTime = (firstSampleTimestamp?.elapsedNow() ?: return)

        val previousEstimate = estimatedSamplingRate.value?.estimateValue ?: 0f
        val newEstimate = estimateFs(totalElapsedTime)

        // Small changes are suppressed. The first estimate is compared against 0, so it is
        // published only if it is at least minimumDifferenceToUpdate.
        if (abs(newEstimate - previousEstimate) < minimumDifferenceToUpdate) return

        estimatedSamplingRate.value = SamplingRateEstimate(
            newEstimate.toFloat(),
            Clock.System.now().toEpochMilliseconds()
        )
        lastEstimationTimestamp = clock.markNow()
    }
}
