/*
 * Callback that empties the given Int buffer each time it is invoked.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import kotlin.collections.ArrayDeque

private class IntDeltasClear(
    private val buffer: ArrayDeque<Int>
) : () -> Unit {

    override fun invoke() {
        buffer.clear()
    }
}
