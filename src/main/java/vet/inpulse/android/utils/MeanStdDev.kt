/*
 * Holds a mean and deviation pair and formats it as text, such as 121 ± 8 when rounded or 120.6 ±
 * 7.9 with one decimal.
 */
package vet.inpulse.android.utils

import kotlin.math.roundToInt

data class MeanStdDev(val mean : Float, val standardDeviation : Float) {

    fun print(round : Boolean = true) : String {
        val meanStr = if(round) mean.roundToInt().toString() else "%.1f".format(mean)
        val stdStr = if(round) standardDeviation.roundToInt().toString() else "%.1f".format(standardDeviation)

        val text = buildString {
            append(meanStr)

            // A zero deviation, as from a single reading, prints the mean alone.
            if (standardDeviation > 0f) {
                append(" ± $stdStr")
            }
        }

        return text
    }
}

/** The mean and deviation of each blood pressure column. */
data class BloodPressureStats(val systolic: MeanStdDev, val mean: MeanStdDev, val diastolic: MeanStdDev)
