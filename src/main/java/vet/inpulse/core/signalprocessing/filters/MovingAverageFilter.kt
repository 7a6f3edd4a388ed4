/*
 * Keeps a sliding window of the latest samples and reports their mean of the chosen kind; add
 * drops the oldest sample once the window is exceeded, and mean passes the window to the matching
 * Averages List overload. Every member except isBufferFull locks on the instance.
 */
package vet.inpulse.core.signalprocessing.filters

import vet.inpulse.core.signalprocessing.math_utils.Averages

/**
 * Holds at most windowSize recent samples; mean averages only those.
 */
class MovingAverageFilter(private val windowSize: Int, private val meanType: MeanType = MeanType.ARITHMETIC) {
    val values: ArrayList<Float> = ArrayList()

    @Synchronized
    fun add(value: Float) {
        values.add(value)
        // With windowSize 3, adding a, b, c, d leaves b, c, d.
        if (values.size > windowSize) {
            values.removeAt(0)
        }
    }

    @Synchronized
    fun addAndGetMean(value: Float): Float {
        add(value)
        return mean
    }

    @Synchronized
    fun clear() {
        values.clear()
    }

    val mean: Float
        @Synchronized get() {
            return when (meanType) {
                MeanType.ARITHMETIC -> Averages.getArithmeticMean(values)
                MeanType.HARMONIC -> Averages.getHarmonicMean(values)
                MeanType.GEOMETRIC -> Averages.getGeometricMean(values)
            }
        }

    fun isBufferFull(): Boolean {
        return values.size == windowSize
    }

    enum class MeanType {ARITHMETIC, GEOMETRIC, HARMONIC}
}
