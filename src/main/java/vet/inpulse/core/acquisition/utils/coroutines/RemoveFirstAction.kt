/*
 * When invoked, removes skip items from the deque's front and throws if the deque holds fewer.
 */
package vet.inpulse.core.acquisition.utils.coroutines

private class RemoveFirstAction<T>(
    private val skip: Int,
    private val buffer: ArrayDeque<T>,
) : () -> Unit {
    override fun invoke() {
        repeat(skip) {
            buffer.removeFirst()
        }
    }
}
