/*
 * Wraps a two-slot float array as one red/infrared sample, with red at index 0 and infrared at
 * index 1. As a value class it is passed as the bare array where Kotlin can inline it, so the red
 * and ir setters write into that same array.
 */
package vet.inpulse.core.models.streams

@JvmInline
value class PpgSample(val array: FloatArray = FloatArray(2)) {

    constructor(red: Float, infrared: Float) : this(
        FloatArray(2).apply {
            // Fills index 0 with red and index 1 with infrared, matching the red and ir accessors
            // below.
            for (i in 0..1) this[i] = if (i == 0) red else infrared
        }
    )

    var red: Float
        get() = array[0]
        set(value) { array[0] = value }

    var ir: Float
        get() = array[1]
        set(value) { array[1] = value }
}
