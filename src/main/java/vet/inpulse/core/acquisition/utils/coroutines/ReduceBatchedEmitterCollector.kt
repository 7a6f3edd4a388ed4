/*
 * Adds each emitted value to the shared buffer, and once the buffer holds at least size values,
 * passes it with the downstream collector to transform.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import kotlinx.coroutines.flow.FlowCollector

internal class ReduceBatchedEmitterCollector(
    private val buffer: ArrayDeque<Any?>,
    private val size: Int,
    private val transform: suspend (collector: FlowCollector<Any?>, buffer: ArrayDeque<Any?>) -> Unit,
    private val collector: FlowCollector<Any?>,
    private val removeElements: () -> Unit,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        buffer.addLast(value)
        if (buffer.size >= size) {
            transform(collector, buffer)
            // The buffer is not cleared here, so how many values stay for the next batch depends
            // on removeElements.
            removeElements()
        }
    }
}
