package vet.inpulse.core.acquisition.utils.coroutines

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private fun interface ReduceBatchedCollector {
    suspend fun collect(collector: FlowCollector<Any?>)

    companion object {
        operator fun invoke(
            size: Int,
            skip: Int,
            thisReduceBatchedEmitter: Flow<Any?>,
            transform: (Any?) -> Any?
        ): ReduceBatchedCollector {
            return ReduceBatchedCollector { collector: FlowCollector<Any?> ->
                val buffer = ArrayDeque<Any?>(size + 1)
                // Non-overlapping batches drop everything, sliding ones drop only `skip` elements
                val removeElements: () -> Unit = if (skip == size) {
                    { buffer.clear() }
                } else {
                    { repeat(skip) { buffer.removeFirst() } }
                }
                thisReduceBatchedEmitter.collect(
                    object : FlowCollector<Any?> {
                        override suspend fun emit(value: Any?) {
                            buffer.addLast(value)
                            // With size 3 and skip 1, inputs a, b, c, d yield [a, b, c] then [b,
                            // c, d]. A final partial batch shorter than size is never emitted.
                            if (buffer.size >= size) {
                                // transform gets the live buffer, which is trimmed right after, so
                                // it must not keep a reference to it.
                                collector.emit(transform(buffer))
                                removeElements()
                            }
                        }
                    }
                )
            }
        }
    }
}
