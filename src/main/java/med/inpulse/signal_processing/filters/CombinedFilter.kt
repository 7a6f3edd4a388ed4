package med.inpulse.signal_processing.filters

import med.inpulse.signal_processing.jni.JNIObject

/**
 * A chain of filter stages (SimpleFilter, BaselineFilter or CombinedFilter) run in the order
 * added. It runs on the JVM and holds no native memory.
 */
class CombinedFilter(val samplingRate: Int) : JNIObject() {
    private val stages = ArrayList<JNIObject>()

    /**
     * Appends [filter] as the last stage; [type] names its kind (BASELINE, SIMPLE or COMBINED, or
     * the design of a SimpleFilter).
     */
    fun add(filter: JNIObject, type: IIRType) {
        require(filter is SimpleFilter || filter is BaselineFilter || filter is CombinedFilter) {
            "Not a filter stage: ${filter::class.java.name} ($type)"
        }
        stages.add(filter)
    }

    fun filterData(sample: Float): Float {
        var value = sample
        for (stage in stages) {
            value = when (stage) {
                is SimpleFilter -> stage.filterData(value)
                is BaselineFilter -> stage.filterData(value)
                else -> (stage as CombinedFilter).filterData(value)
            }
        }
        return value
    }

    /**
     * Filters the first [length] samples of [input] into [output], continuing the filter state.
     */
    fun filterArray(input: FloatArray, output: FloatArray, length: Int) {
        for (i in 0 until length) {
            output[i] = filterData(input[i])
        }
    }

    /**
     * Zero-phase filtering of [length] samples: forward, then backward over the signal extended at
     * both ends by an odd reflection of up to one second, starting from a reset state each way.
     * The filter is left reset.
     */
    fun filtFilt(input: FloatArray, inputOffset: Int, output: FloatArray, outputOffset: Int, length: Int) {
        if (length == 0) return
        val pad = minOf(length - 1, samplingRate)
        val first = input[inputOffset]
        val last = input[inputOffset + length - 1]
        val ext = FloatArray(length + 2 * pad)
        for (k in 0 until pad) {
            ext[pad - 1 - k] = 2 * first - input[inputOffset + k + 1]
            ext[pad + length + k] = 2 * last - input[inputOffset + length - 2 - k]
        }
        input.copyInto(ext, pad, inputOffset, inputOffset + length)
        reset()
        for (i in ext.indices) ext[i] = filterData(ext[i])
        reset()
        for (i in ext.indices.reversed()) ext[i] = filterData(ext[i])
        reset()
        ext.copyInto(output, outputOffset, pad, pad + length)
    }

    fun reset() {
        for (stage in stages) {
            when (stage) {
                is SimpleFilter -> stage.reset()
                is BaselineFilter -> stage.reset()
                else -> (stage as CombinedFilter).reset()
            }
        }
    }

    /**
     * Frees every stage and empties the chain.
     */
    override fun free() {
        stages.forEach { it.free() }
        stages.clear()
    }
}
