/*
 * Keeps two float lists and an atomic flag. The flag picks which list get returns, and swap hands
 * the flag to the shared swap helper.
 */
package vet.inpulse.core.acquisition

import java.util.concurrent.atomic.AtomicBoolean
import vet.inpulse.shared.all.utils.swap

class DoubleBufferList<T>(listSize: Int) {
    private val buffer1: ArrayList<Float> = ArrayList(listSize)
    private val buffer2: ArrayList<Float> = ArrayList(listSize)
    private val bufferPointer = AtomicBoolean(false)

    fun get(): ArrayList<Float> {
       // The flag starts false, so get returns buffer2 until the first swap.
       return if (bufferPointer.get()) buffer1 else buffer2
    }

    fun swap() = bufferPointer.swap()
}
