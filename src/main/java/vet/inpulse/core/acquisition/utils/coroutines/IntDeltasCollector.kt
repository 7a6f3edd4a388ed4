/*
 * Buffers incoming Ints until size values are held, then emits each consecutive difference
 * downstream and calls removeFun to trim the buffer.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import kotlinx.coroutines.flow.FlowCollector
import kotlin.collections.ArrayDeque

private class IntDeltasCollector(
    private val buffer: ArrayDeque<Int>,
    private val size: Int,
    private val downstream: FlowCollector<Int>,
    private val removeFun: () -> Unit,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        buffer.addLast(value)

        if (buffer.size < size) return

        val iterator = buffer.iterator()

        if (!iterator.hasNext()) {
            throw UnsupportedOperationException("Empty collection can't be reduced.")
        }

        var acc = iterator.next()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // With size 3 and values 10, 13, 17, this emits 3 then 4, and overlapping windows can
            // emit earlier deltas again.
            val mod = next - acc
            downstream.emit(mod)
            acc = next
        }

        removeFun.invoke()
    }
}
