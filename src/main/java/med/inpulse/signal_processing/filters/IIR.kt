package med.inpulse.signal_processing.filters

import vet.inpulse.math.filter.Filter
import vet.inpulse.math.filter.Iir

/**
 * Designs IIR coefficient sets (as vet.inpulse.math.filter filters) for SimpleFilter. Each call
 * returns a new filter with its own state.
 */
class IIR {
    /**
     * Butterworth low- or high-pass of [order] at [cutoffFrequency1] Hz. [cutoffFrequency2] is the
     * upper edge of band designs; the low- and high-pass designs do not use it.
     */
    fun Butter(
        order: Int,
        cutoffFrequency1: Float,
        cutoffFrequency2: Float,
        samplingFrequency: Float,
        type: IIRType,
    ): Filter {
        val fc = cutoffFrequency1.toDouble()
        val fs = samplingFrequency.toDouble()
        return when (type) {
            IIRType.LOW_PASS -> Iir.lowPassButterNOrder(order, fc, fs)
            IIRType.HIGH_PASS -> Iir.highPassButterNOrder(order, fc, fs)
            else -> throw IllegalArgumentException("No Butterworth design of type $type.")
        }
    }

    fun Butter(
        order: Int,
        cutoffFrequency1: Float,
        cutoffFrequency2: Float,
        samplingFrequency: Int,
        type: IIRType,
    ): Filter = Butter(order, cutoffFrequency1, cutoffFrequency2, samplingFrequency.toFloat(), type)

    /**
     * Second order notch at [freq] Hz whose -3 dB band is [width] Hz wide (Q = freq / width).
     */
    fun Notch(freq: Int, fs: Int, width: Int): Filter =
        Iir.notch2ndOrder(freq.toDouble(), fs.toDouble(), freq.toDouble() / width)
}
