/*
 * Wraps a deque as a no-argument function that empties it.
 */
package vet.inpulse.core.acquisition.utils.coroutines

private class ClearBufferAction<T>(
    private val buffer: ArrayDeque<T>,
) : () -> Unit {
    override fun invoke() {
        buffer.clear()
    }
}
