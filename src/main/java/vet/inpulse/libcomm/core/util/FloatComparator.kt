/*
 * Compares floats and float arrays within an absolute tolerance; arrays of different sizes never
 * match.
 */
package vet.inpulse.libcomm.core.util

import kotlin.math.abs

fun Float.equalsDelta(other: Float, delta: Float) = abs(this - other) <= delta

fun FloatArray.equalsDelta(other: FloatArray, delta: Float): Boolean {
    if (this.size != other.size) return false

    for (i in indices) {
        if (!this[i].equalsDelta(other[i], delta))
            return false
    }

    return true
}
