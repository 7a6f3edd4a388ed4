/*
 * Pool of at most BUFFER_SIZE objects. obtain creates new objects until the pool is full, then
 * hands out the existing instances round-robin. With a size of 3, the fourth call returns the
 * first object again.
 */
package vet.inpulse.libcomm.core.util

internal abstract class CircularBuffer<T>(private val BUFFER_SIZE: Int) {

    private val buffer = ArrayList<T>(BUFFER_SIZE)
    private var pointer = 0

    abstract fun newObject(): T

    fun obtain(): T {
        return if (buffer.size < BUFFER_SIZE) {
            newObject().also { buffer.add(it) }
        } else {
            buffer[pointer].also {
                pointer++
                if (pointer >= BUFFER_SIZE) {
                    pointer = 0
                }
            }
        }
    }
}
