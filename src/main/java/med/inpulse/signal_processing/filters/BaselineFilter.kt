package med.inpulse.signal_processing.filters

import med.inpulse.signal_processing.jni.JNIObject
import vet.inpulse.math.filter.Iir

/**
 * Removes the baseline (the content below [cutoff] Hz) with a second order Butterworth high-pass.
 * It runs on the JVM and holds no native memory.
 */
class BaselineFilter(val fs: Int, val cutoff: Float) : JNIObject() {
    private val fil = Iir.highPassButter2ndOrder(cutoff.toDouble(), fs.toDouble())

    fun filterData(sample: Float): Float = fil.filter(sample)

    fun reset() = fil.reset()

    override fun free() {}
}
