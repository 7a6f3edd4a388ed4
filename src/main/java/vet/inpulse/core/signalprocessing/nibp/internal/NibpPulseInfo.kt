/*
 * Holds the peaks and peak-gap statistics from one pulse search, and turns the mean gap into a
 * pulse rate.
 */
package vet.inpulse.core.signalprocessing.nibp.internal

import kotlin.math.roundToInt

import vet.inpulse.core.models.model.PulsePerMinute
import vet.inpulse.math.Peak

internal data class NibpPulseInfo(
    val peaks: List<Peak>,
    val average: Float,
    val std: Float,
    val rsd: Float,
    val filteredData: FloatArray,
    val inputToFindPeaks: DoubleArray
) {
    fun pulsePerMinute(fs: Int) = run {
        if(average > 0)
            // average is the mean peak gap in samples: fs 250 and average 200 give 15000/200 = 75
            // per minute. A zero average gives null.
            PulsePerMinute((fs * 60 / average).roundToInt())
        else null
    }
}
