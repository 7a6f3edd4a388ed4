package vet.inpulse.core.acquisition.utils.coroutines

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private fun interface ReduceBatchedEmitter {
    suspend fun collect(collector: FlowCollector<Any?>)

    companion object {
        operator fun invoke(
            size: Int,
            skip: Int,
            thisReduceBatchedEmitter: Flow<Any?>,
            transform: suspend (FlowCollector<Any?>, ArrayDeque<Any?>) -> Unit
        ): ReduceBatchedEmitter {
            // Each collect call makes its own buffer, so repeated collections share no batch
            // state.
            return ReduceBatchedEmitter { collector: FlowCollector<Any?> ->
                val buffer = ArrayDeque<Any?>(size + 1)
                // Non-overlapping batches drop everything, sliding ones drop only `skip` elements
                val removeElements: () -> Unit = if (skip == size) {
                    { buffer.clear() }
                } else {
                    { repeat(skip) { buffer.removeFirst() } }
                }
                // Batches fill to size before transform runs. When skip equals size, consecutive
                // batches never share elements.
                thisReduceBatchedEmitter.collect(
                    ReduceBatchedEmitterCollector(
                        buffer,
                        size,
                        transform,
                        collector,
                        removeElements
                    )
                )
            }
        }
    }
}
