package vet.inpulse.core.signalprocessing.nibp

import med.inpulse.signal_processing.filters.IIRType
import med.inpulse.signal_processing.filters.SimpleFilter
import vet.inpulse.core.models.model.NibpOscillometryData
import vet.inpulse.core.signalprocessing.filters.MovingAverageFilter
import vet.inpulse.core.signalprocessing.math_utils.filtFiltSignal
import vet.inpulse.core.signalprocessing.math_utils.iir
import vet.inpulse.core.signalprocessing.math_utils.lowPassSignal
import vet.inpulse.math.Peak
import vet.inpulse.math.findPeaks
import vet.inpulse.math.linearInterpolate

/**
 * NIBP calculator that builds the envelopes from the interpolated peaks of the
 * oscillometry signal, after removing artifact peaks.
 */
class ModifiedSimpleNibpCalculator(samplingFrequency: Int) : NibpCalculator(samplingFrequency) {
    var originalPeak: List<Peak> = listOf()
    var peaksWithoutArtifactsClass: List<Peak> = listOf()
    var arrayUsedToFindPeaks: FloatArray = floatArrayOf()
    val movingAverageFilter = MovingAverageFilter(3)

    // Trust index calculated as index = a * (100 * t) + b, where t is the max correlation, 0 <= t <= 1,
    // clamped between 0 and 100
    private val trustIndexCalculationA = (3 + 1)
    /**
     * Together with A = 4 this gives index = 400t - 300, so t = 0.75 maps to 0 and t = 1 maps to
     * 100.
     */
    private val trustIndexCalculationB = (3 + 1) * -75

    /**
     * Calculates the trust index value using the max correlation value.
     *
     * @return Trust index value as an Int.
     */
    private fun calculateTrustIndex(maxCorrelation: Float): Int {
        // For example, t = 0.8 gives 320 - 300 = 20, and t = 0.7 gives -20, which is clamped to 0.
        var trustIndexValue = ((maxCorrelation * 100) * trustIndexCalculationA) + trustIndexCalculationB
        when {
            trustIndexValue < 0.0f -> {
                trustIndexValue = 0.0f
            }
            trustIndexValue > 100.0f -> {
                trustIndexValue = 100.0f
            }
        }
        return trustIndexValue.toInt()
    }

    /**
     * Low-pass filters the oscillometry signal and finds its peaks, sorted by index
     */
    private fun findPeaks(oscillometry: FloatArray) : List<Peak> {
        val arrayFiltered = FloatArray(oscillometry.size)
        filtFiltSignal(oscillometry, arrayFiltered, samplingFrequency,  {
            add(
                SimpleFilter(
                    samplingFrequency,
                    iir.Butter(
                        order = 2,
                        samplingFrequency = samplingFrequency.toFloat(),
                        cutoffFrequency1 = 1.6f,
                        cutoffFrequency2 = 0f,
                        type = IIRType.LOW_PASS
                    )
                ),
                IIRType.SIMPLE
            )
        })

        // This keeps the filtered signal on the instance, and each call replaces it.
        arrayUsedToFindPeaks = arrayFiltered

        // Negative samples are clamped to zero, so a peak value is never negative.
        val arrayDouble = DoubleArray(oscillometry.size) { i ->
            arrayFiltered[i].coerceAtLeast(0.0f).toDouble()
        }

        // Sorting by index gives the interpolation ascending x values.
        return findPeaks(arrayDouble).sortedBy { it.index }
    }

    /**
     * Interpolates the peaks and returns a doubleArray with the result
     */
    private fun interpolatePeaks(peaks: List<Peak>, oscillometrySize: Int) : DoubleArray {
        val peaksX = DoubleArray(peaks.size + 2) // + 2 for first and last points
        val peaksY = DoubleArray(peaks.size + 2)

        peaks.forEachIndexed { index, peak ->
            peaksX[index + 1] = peak.index.toDouble() // + 1 for first point
            peaksY[index + 1] = peak.value.toDouble()
        }

        // Both end points keep y = 0, so the interpolated envelope starts at zero at sample 0 and
        // returns to zero at the last sample.
        peaksX[peaksX.lastIndex] = (oscillometrySize - 1).toDouble()

        val indexes = DoubleArray(oscillometrySize) { i -> i.toDouble()}
        val interpolatedPeaksDouble = DoubleArray(oscillometrySize)
        linearInterpolate(
            x = peaksX,
            y = peaksY,
            xi = indexes,
            yi = interpolatedPeaksDouble
        )

        return interpolatedPeaksDouble
    }

    /**
     * Removes the peaks greater than three times the moving average of the previously accepted peaks
     */
    private fun removeArtifacts(originalPeaks: List<Peak>): List<Peak> {
        movingAverageFilter.clear()
        val peaksWithoutArtifacts = originalPeaks.toMutableList()
        originalPeaks.forEach {
            val peakValue = it.value.toFloat()

            when {
                // Peaks are accepted unchecked until the buffer is full. A rejected peak is never
                // added, so artifacts cannot raise the mean used to judge later peaks.
                !movingAverageFilter.isBufferFull() -> {
                    movingAverageFilter.add(peakValue)
                }

                peakValue > (3 * movingAverageFilter.mean) -> {
                    peaksWithoutArtifacts.remove(it)
                }

                else -> {
                    movingAverageFilter.add(peakValue)
                }
            }
        }
        return peaksWithoutArtifacts
    }

    override fun NibpOscillometryData.calculateEnvelopes() {
        val peaks = findPeaks(oscillometry)

        val peaksWithoutArtifacts = removeArtifacts(peaks)
        // These expose the intermediate peak lists and are replaced on every call.
        originalPeak = peaks
        peaksWithoutArtifactsClass = peaksWithoutArtifacts

        val interpolatedPeaksDouble = interpolatePeaks(peaksWithoutArtifacts, oscillometry.size)

        // Converts the array to float to filt the signal
        val interpolatedPeaksFloat = FloatArray(interpolatedPeaksDouble.size) { i ->
            interpolatedPeaksDouble[i].toFloat()
        }

        lowPassSignal(interpolatedPeaksFloat, roughEnvelope, this@ModifiedSimpleNibpCalculator.samplingFrequency, 0.4f, 2)
        // The second pass filters the 0.4 Hz output, so roughEnvelope must be filled first.
        lowPassSignal(roughEnvelope, envelope, this@ModifiedSimpleNibpCalculator.samplingFrequency, 0.15f, 2)
    }
}
