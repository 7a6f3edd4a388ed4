/*
 * Measures how far a deflation pressure curve departs from a straight line. A least-squares slope
 * is fitted to the curve with both ends trimmed, the absolute deviations from a line anchored at
 * the first kept sample are summed, and calculateLinearityScore maps that sum onto a score from 1
 * down to 0. calculateAlfaUsingSimpleDiff is a separate estimate: the mean sample-to-sample
 * difference over the middle third.
 */
package vet.inpulse.core.signalprocessing.nibp.internal

import kotlin.math.abs
import kotlin.math.PI
import kotlin.math.cos
import vet.inpulse.core.signalprocessing.math_utils.indicesAsDouble
import vet.inpulse.math.leastSquaresFit

/**
 * Object to calculate and evaluate the linearity of the NIBP deflation signal.
 */
internal object NibpLinearityCalculator {

    /**
     * Calculate the sum of absolute errors of given signal from the ideal linear signal.
     * Simplified to a two-dimensional problem.
     */
    fun calculateLinearityError(
        deflation: FloatArray,
        offsetLeft: Int =2000,
        offsetRight: Int = 3000
    ): LinearityError {
        val idealAlfa = calculateBestFittingAlfa(deflation, offsetLeft, offsetRight)
        // The index restarts at 0 at offsetLeft, so each kept sample is compared with
        // deflation[offsetLeft] + index * idealAlfa.
        val linearityError = deflation
            .asList()
            .subList(offsetLeft, deflation.size - offsetRight)
            .asSequence()
            .mapIndexed { index, float -> abs(float - deflation[offsetLeft] - index * idealAlfa) }
            .sum()

        return LinearityError(
            error = linearityError,
            idealAlfa = idealAlfa
        )
    }


    /**
     * Calculate ideal alfa for linear curve of form P(t) = P0 + at
     */
    fun calculateAlfaUsingSimpleDiff(deflation: FloatArray): Double {
        var alfa = 0.0
        var counter = 0
        // This covers the middle third; for example, 900 samples give i from 300 to 599, which is
        // 300 differences. Arrays shorter than 3 leave counter at 0, and the division returns NaN.
        for (i in deflation.size / 3 until deflation.size * 2 / 3) {
            val diff = deflation[i] - deflation[i - 1]
            counter++;
            alfa += diff;
        }
        alfa /= counter;
        return alfa
    }

    fun calculateBestFittingAlfa(
        deflation: FloatArray,
        offsetLeft: Int,
        offsetRight: Int
    ): Double {
        val xValues = deflation.indicesAsDouble()

        val yValues = deflation
            .asList()
            .subList(offsetLeft, deflation.size - offsetRight)
            .asSequence()
            .map { float -> float.toDouble() - deflation[offsetLeft] }

        return leastSquaresFit(xValues, yValues)
    }

    fun calculateLinearityScore(linearity: Double): Double {
        return when {
            // Error sums below 7500 score 1, and sums from 7500 to 20000 follow a quarter cosine;
            // for example, 13750 gives cos(π/4) ≈ 0.71.
            linearity < 7500 -> 1.0
            linearity < 20_000 -> cos((linearity - 7500) / 12500 * PI / 2)
            else -> 0.0
        }
    }

    data class LinearityError(
        val error: Double,
        val idealAlfa: Double
    )

}
