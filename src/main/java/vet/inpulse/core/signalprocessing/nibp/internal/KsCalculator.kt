/*
 * Maps a mean pressure to a Ks value along the line through two (pressure, Ks) points, clamped
 * between the two Ks values.
 */
package vet.inpulse.core.signalprocessing.nibp.internal

import kotlin.math.max
import kotlin.math.min

internal class KsCalculator(
    lowLimit: Pair<Float, Float>,
    highLimit: Pair<Float, Float>
) {
    private val slope = (highLimit.second - lowLimit.second) / (highLimit.first - lowLimit.first)
    private val intercept = highLimit.second - slope * highLimit.first
    private val min = min(lowLimit.second, highLimit.second)
    private val max = max(lowLimit.second, highLimit.second)

    /**
     * With points (50, 0.5) and (150, 0.7), the slope is 0.002 and the intercept 0.4; pMean 100
     * gives 0.6, while pMean 200 would give 0.8 and is clamped to 0.7.
     */
    fun calculateKs(pMean: Float): Float {
        return (slope * pMean + intercept).coerceIn(min, max)
    }
}
