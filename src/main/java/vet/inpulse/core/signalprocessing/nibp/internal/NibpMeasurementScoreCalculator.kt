/*
 * Scores an oscillometric NIBP measurement. calculateScores builds a linearity score from the
 * deflation curve and packs it into NibpMeasurementScores together with the systolic flag the
 * caller gives. The linearity work is split in two steps: NibpLinearityCalculator first yields an
 * error, which it then turns into the score.
 */
package vet.inpulse.core.signalprocessing.nibp.internal

import kotlin.math.exp

import vet.inpulse.core.models.model.NibpMeasurementScores
import vet.inpulse.core.models.model.NibpOscillometryData

internal class NibpMeasurementScoreCalculator(val samplingFrequency: Int) {

    private val trustIndexCalculationA = 4
    private val trustIndexCalculationB = -75 * trustIndexCalculationA

    private fun calculateLinearityScore(data: NibpOscillometryData): Double {
        // Both offsets are a third of the deflation length, rounded down: 900 samples give 300 on
        // each side, and 10 samples give 3.
        val linearityResult = NibpLinearityCalculator.calculateLinearityError(
            deflation = data.deflation,
            offsetLeft = data.deflation.size / 3,
            offsetRight = data.deflation.size / 3
        )
        return NibpLinearityCalculator.calculateLinearityScore(linearityResult.error)
    }

    private fun calculateTrustIndex(maxCorrelation: Float): Int =
        (maxCorrelation * 100 * trustIndexCalculationA + trustIndexCalculationB)
            // Clip in range 0 ~ 100
            .let {
                when {
                    it < 0 -> 0f
                    it > 100 -> 100f
                    else -> it
                }
            }
            .toInt()

    private fun pulseScore(rsd: Float) = exp(-rsd).toDouble()

    /**
     * systolicOutOfBounds is passed through unchanged and stays null when the caller leaves it
     * out.
     */
    fun calculateScores(data: NibpOscillometryData, systolicOutOfBounds: Boolean? = null): NibpMeasurementScores {
        val linearityScore = calculateLinearityScore(data)
            return NibpMeasurementScores(
                linearityScore = linearityScore,
                systolicOutOfBounds = systolicOutOfBounds,
            )
    }
}
