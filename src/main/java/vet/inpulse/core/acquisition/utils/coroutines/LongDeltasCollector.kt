/*
 * Buffers incoming Longs until size values are held, then emits each consecutive difference
 * downstream and calls removeFun, which decides how much of the window survives.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import kotlinx.coroutines.flow.FlowCollector
import kotlin.collections.ArrayDeque

private class LongDeltasCollector(
    private val buffer: ArrayDeque<Long>,
    private val size: Int,
    private val downstream: FlowCollector<Long>,
    private val removeFun: () -> Unit,
) : FlowCollector<Long> {

    override suspend fun emit(value: Long) {
        // todo: is this thread safe?
        buffer.addLast(value)

        if (buffer.size < size) return

        val iterator = buffer.iterator()

        if (!iterator.hasNext()) {
            throw UnsupportedOperationException("Empty collection can't be reduced.")
        }

        var acc = iterator.next()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // With size 3 and values 100, 105, 111, this emits 5 then 6, and the subtraction wraps
            // silently on overflow.
            val mod = next - acc
            downstream.emit(mod)
            acc = next
        }

        removeFun.invoke()
    }
}
