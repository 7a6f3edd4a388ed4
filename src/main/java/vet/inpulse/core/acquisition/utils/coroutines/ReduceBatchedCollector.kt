/*
 * Buffers values until size are held, then emits function(previous, current) for each adjacent
 * pair and lets removeFun trim the buffer.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import kotlinx.coroutines.flow.FlowCollector
import kotlin.collections.ArrayDeque

internal class ReduceBatchedCollector<T>(
    private val buffer: ArrayDeque<T>,
    private val size: Int,
    private val downstream: FlowCollector<T>,
    private val removeFun: () -> Unit,
    private val function: (T, T) -> T,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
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
            // The older value is the first argument, so with { a, b -> b - a } and buffer 2, 5, 9
            // this emits 3 then 4.
            val mod = function(acc, next)
            downstream.emit(mod)
            acc = next
        }

        removeFun.invoke()
    }
}
