/*
 * Calling flush passes the held buffer to the action without clearing it.
 */
package vet.inpulse.core.acquisition.utils.coroutines

private class CollectBatchedFlush<in T>(
    private val action: suspend (List<T>) -> Unit,
    private val buffer: ArrayList<T>,
) {
    suspend fun flush() {
        action(buffer)
    }
}
