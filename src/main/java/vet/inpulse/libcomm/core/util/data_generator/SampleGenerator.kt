/*
 * Hands out one sample per nextSample call, with reset for implementations to reset their state.
 */
package vet.inpulse.libcomm.core.util.data_generator

interface SampleGenerator<T> {
    fun nextSample(): T

    fun reset()
}
