/*
 * Runs a sliding pairwise reduction of upStream into this collector, with one buffer shared by the
 * collector and its removal callback.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.collections.ArrayDeque

internal suspend fun <T> FlowCollector<T>.reduceBatchedEmitter(
    windowSize: Int,
    windowSkip: Int,
    upStream: Flow<T>,
    function: (T, T) -> T,
) {
    val buffer: ArrayDeque<T> = ArrayDeque(windowSize + 1)
    // Non-overlapping windows drop the whole buffer, otherwise only the first windowSkip elements
    val removeFun: () -> Unit = if (windowSkip == windowSize) {
        { buffer.clear() }
    } else {
        {
            // With windowSize 4 and windowSkip 1, three values stay in the buffer, so every later
            // value triggers another window.
            for (i in 0..<windowSkip) {
                buffer.removeFirst()
            }
        }
    }
    val collector = ReduceBatchedCollector(buffer, windowSize, this, removeFun, function)
    upStream.collect(collector)
}
