/*
 * Collects emitted values into a shared list and passes it to the action once it holds size items.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import kotlinx.coroutines.flow.FlowCollector

private class BatchCollector<in T>(
    private val buffer: ArrayList<T>,
    private val size: Int,
    private val action: suspend (List<T>) -> Unit,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        buffer.add(value)
        if (buffer.size >= size) {
            action(buffer)
            // The same list is reused, so an action that keeps it must copy it first.
            buffer.clear()
        }
    }
}
