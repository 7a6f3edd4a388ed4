/*
 * Slides a theoretical envelope across a zero-padded segment of a measured envelope and records a
 * correlation at each shift. It then keeps the highest positive peak of that curve, returning any
 * exception as CorrelationResult.Failed instead of throwing. adjustCorrelationScore separately
 * turns the best and second-best correlation, and their distance apart, into a sigmoid score
 * floored at zero.
 */
package vet.inpulse.core.signalprocessing.nibp.internal

import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.pow
import vet.inpulse.core.signalprocessing.math_utils.correlation
import vet.inpulse.math.findPeaks

internal class NibpCorrelationCalculator(
    val samplingFrequency: Int
) {

    private val envelopeCalculator = TheoreticalEnvelopeCalculator(samplingFrequency)

    fun calculateCorrelationWithTheoreticalEnvelope(
        envelope: FloatArray,
        slope: Float,
        leftIndex: Int,
        rightIndex: Int,
        correlationStep: Int = 100,
        theoreticalEnvelope: FloatArray = envelopeCalculator.generateTheoreticalEnvelope(slope)
    ): CorrelationResult = try {
        // Both bounds are clamped to the envelope. A rightIndex below leftIndex yields an empty
        // segment, which the size check then rejects.
        val start = leftIndex.coerceIn(0, envelope.size)
        val realSignalSub = envelope.asList().subList(start, rightIndex.coerceIn(start, envelope.size))
        val extraSpace = theoreticalEnvelope.size
        if(extraSpace > realSignalSub.size) throw IllegalArgumentException("Fail to calculate correlation between signals: Theoretical envelope is bigger than real one.")
        // The segment sits in a buffer padded by the template length split across both ends; for
        // example, 10000 samples with a 2000-sample template give 12000 slots, with data at 1000
        // to 10999.
        val sizeForCorrelation = realSignalSub.size + extraSpace
        val testedSignal = FloatArray(sizeForCorrelation)
        for (i in realSignalSub.indices) {
            testedSignal[extraSpace/2+i] = realSignalSub[i]
        }
        val arrayForCorrelations = FloatArray(sizeForCorrelation)
        // There is one correlation per shift of correlationStep samples; 10000 samples at step 100
        // give 100 shifts, with the template starting at 0, 100, and so on up to 9900.
        val correlationSignal = DoubleArray(realSignalSub.size / correlationStep)
        for (i in correlationSignal.indices) {
            // Clearing is needed because the previous shift's template would otherwise remain
            // outside the newly copied range.
            arrayForCorrelations.fill(0f)
            System.arraycopy(theoreticalEnvelope, 0, arrayForCorrelations, i * correlationStep, extraSpace)
            val correlation = correlation(testedSignal, 0, arrayForCorrelations, 0, sizeForCorrelation)
            correlationSignal[i] = correlation
        }
        // Correlations may be negative, which findPeaks takes only double-sided; only the highest
        // positive peak is kept.
        val indexMax = findPeaks(correlationSignal, doubleSided = true)
            .filter { it.value > 0 }
            .sortedByDescending { it.value }
            .firstOrNull()
            ?.index ?: throw IllegalArgumentException("Failed to calculate correlation between theoretical signal and real one - no correlation peak found.")
        // indexMax counts shifts, not samples; multiplying it by correlationStep gives the
        // template's start in the padded buffer.
        CorrelationResult.Success(correlationSignal.asList(), indexMax)
    } catch (e: Exception) {
        CorrelationResult.Failed(e)
    }

    internal fun adjustCorrelationScore(
        maxCorrelation: Double,
        maxIndex: Int,
        secondHighest: Double,
        secondIndex: Int,
        correlationStep: Int
    ): Double {
        // This is the sample distance between the two peaks. Below 1800, the impact term falls
        // quadratically from 1 to 0; between 1800 and 8000 it rises linearly to 1; beyond that it
        // stays at 1. So coinciding peaks carry no penalty and peaks 1800 apart carry the full
        // one. For example, a distance of 4900 gives 0.5, and half of 10% of secondHighest is
        // subtracted.
        val correlationStepAdjustment = abs(maxIndex - secondIndex).times(correlationStep)
        val logarithmicImpact = if(correlationStepAdjustment < 1800) {
            (correlationStepAdjustment - 1800.0).pow(2) / 1800.0.pow(2)
        } else if(correlationStepAdjustment < 8000) {
            (correlationStepAdjustment - 1800.0) / (8000.0 - 1800.0)
        } else {
            1.0
        }
        val impactScale = 1 - logarithmicImpact
        val partialAdjustedScore = maxCorrelation - impactScale * 0.1 * secondHighest
        return finalAdjustment(partialAdjustedScore)
    }

    private fun finalAdjustment(partialAdjusted: Double): Double {
        // The sigmoid is centred at 0.3 with slope 12, so a partial score of 0.3 maps to 0.5 and
        // 0.5 maps to about 0.92.
        return partialAdjusted.sigmoid(translation = 0.3, slope = 12.0).coerceAtLeast(0.0)
    }

    fun Double.sigmoid(translation: Double = 1.0, slope: Double = 1.0) = 1.0 / (1.0 + exp(-slope * (this - translation)))
}
