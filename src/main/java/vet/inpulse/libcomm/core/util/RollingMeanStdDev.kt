/*
 * Keeps the last windowSize values and recomputes their mean and population standard deviation on
 * each add.
 */
package vet.inpulse.libcomm.core.util

import kotlin.collections.ArrayDeque
import kotlin.math.pow
import kotlin.math.sqrt

class RollingMeanStdDev(private val windowSize: Int = 5) {
    private var _mean = 0.0
    val mean get() = _mean

    private var _stdDev = 0.0
    val stdDev get() = _stdDev

    private val data = ArrayDeque<Double>()
    private fun updateMean() {
        val count = data.size
        if (count == 0) _mean = 0.0
        else _mean = data.sum() / count
    }

    /**
     * Divides by count, not count minus one. It runs only after a value is appended, so count is
     * at least one.
     */
    private fun updateStdDev() {
        val count = data.size
        val mean = mean

        var sum = 0.0

        data.forEach { value ->
            sum += (value - mean).pow(2)
        }

        _stdDev = sqrt(sum / count)
    }

    fun addData(value: Double) {
        // With windowSize 5 and five values stored, nNeedsSpace is 0, so one oldest value is
        // dropped before the append.
        val nNeedsSpace = windowSize - data.size
        if (nNeedsSpace <= 0) {
            repeat(nNeedsSpace + 1) {
                data.removeFirst()
            }
        }

        data.addLast(value)
        // The mean must be updated first because updateStdDev reads it.
        updateMean()
        updateStdDev()
    }

    fun reset() {
        data.clear()
        _mean = 0.0
        _stdDev = 0.0
    }

    fun getSize() = data.size
}
