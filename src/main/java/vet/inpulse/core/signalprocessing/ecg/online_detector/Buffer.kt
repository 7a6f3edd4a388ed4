/*
 * Holds a fixed-size window of floats with the newest value at the last index; addLast shifts the
 * rest left by one, and isFull turns true once as many values as the capacity have been added
 * since construction or clear.
 */
package vet.inpulse.core.signalprocessing.ecg.online_detector

internal class Buffer(size: Int) {

    private fun shiftLeft(array: FloatArray, numShifts: Int) {
        if (array.isEmpty()) return
        val shifts = numShifts.coerceAtMost(array.size)
        System.arraycopy(array, shifts, array, 0, array.size - shifts)
        array.fill(array.last(), array.size - shifts, array.size)
    }

    private var counter = 0

    val buffer = FloatArray(size)

    fun addLast(newData: Float) {
        shiftLeft(buffer, 1)
        buffer[buffer.lastIndex] = newData
        if (counter < buffer.size) counter++
    }

    /**
     * Offset 0 is the newest value, and diff needs offset + 1 to stay in range.
     */
    fun get(offsetFromLast: Int): Float =
        buffer[buffer.lastIndex - offsetFromLast]

    fun diff(offsetFromLast: Int): Float =
        get(offsetFromLast) - get(offsetFromLast + 1)

    fun isFull(): Boolean = counter >= buffer.size

    fun clear() {
        buffer.fill(0F, 0, buffer.size)
        counter = 0
    }
}
