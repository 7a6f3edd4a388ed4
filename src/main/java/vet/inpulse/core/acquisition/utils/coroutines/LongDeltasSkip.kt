/*
 * Slides the window by dropping the oldest skip buffered Longs.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import kotlin.collections.ArrayDeque

private class LongDeltasSkip(
    private val skip: Int,
    private val buffer: ArrayDeque<Long>,
) : () -> Unit {

    override fun invoke() {
        for (i in 0..<skip) {
            // Throws NoSuchElementException if fewer than skip values remain.
            buffer.removeFirst()
        }
    }
}
