package vet.inpulse.core.signalprocessing.nibp.internal

import vet.inpulse.core.signalprocessing.math_utils.deltas
import vet.inpulse.core.signalprocessing.math_utils.lowPassSignal
import vet.inpulse.math.findPeaks
import vet.inpulse.math.stddev

/*
Simple implementation of NibpPulseCalculator.
 */
internal class SimpleNibpPulseCalculator(private val fs: Int) : NibpPulseCalculator {
    /*
        In the approach below, the data is low passed.
        Sort the peaks, ascending. Then calculates the average and standard deviation from the delta of  <average = avg(f(i)-f(i-1))>
     */

    override fun calculatePulsePeaks(oscillometryData: FloatArray, offset: Int, length: Int): NibpPulseInfo {
        // The whole array is filtered regardless of offset and length, so filteredData keeps the
        // input's full size.
        val data = oscillometryData.let {
            FloatArray(it.size).let { result ->
                lowPassSignal(it, result, fs, 1.6f, 2)
                result
            }
        }

        // Negative filtered values are clamped to 0 before peak search.
        val input = DoubleArray(length) { idx ->
                (data[idx + offset].coerceAtLeast(0f)).toDouble()
        }

        // Sorting by index makes the deltas the spacing between consecutive peaks.
        val peaks = findPeaks(signal = input).sortedBy { it.index }

        val deltas = peaks.map { it.index }.deltas
        // With no deltas, average, std and rsd all stay 0.
        val average = if (deltas.isNotEmpty()) deltas.average().toFloat() else 0f
        val std = if (deltas.isNotEmpty()) stddev(deltas.map { it.toFloat() }.toFloatArray()) else 0f
        // rsd is spread relative to mean spacing: std 5 and average 50 give 0.1.
        val rsd = if (deltas.isNotEmpty()) (std / average) else 0f

        return NibpPulseInfo(
            peaks = peaks,
            average = average,
            std = std,
            rsd = rsd,
            filteredData = data,
            inputToFindPeaks = input
        )
    }
}
