package med.inpulse.signal_processing.filters

import med.inpulse.signal_processing.jni.JNIObject
import vet.inpulse.math.filter.Filter

/**
 * One IIR filter (a design from IIR) run sample by sample; it keeps its state between samples.
 * It runs on the JVM and holds no native memory.
 */
class SimpleFilter(val samplingRate: Int, private val fil: Filter) : JNIObject() {
    fun filterData(sample: Float): Float = fil.filter(sample)

    fun reset() = fil.reset()

    override fun free() {}
}
