/*
 * Drives an AnimatedValue from a store: the store is read through a snapshot-flow block, and each
 * emitted value goes to a StateCollector of kind 0, which snaps or animates result.
 */
package app.coroutines

import animation.AnimatedValue
import app.model.StateReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.flow
import runtime.ObservableState
import runtime.SnapshotFlowBlock

internal class CollectFlowJob(
    private val store: ObservableState<*>,
    private val result: AnimatedValue,
) {
    suspend fun run(scope: CoroutineScope) {
        val reader = StateReader(store, 4)
        flow(SnapshotFlowBlock(reader, null))
            .collect(StateCollector(0, result, scope))
    }
}
