/*
 * Forwards only every skip-th value downstream, counting arrivals in an IntRef that lives outside
 * the collector.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

private class DownSamplingCollector<T>(
    private val counter: Ref.IntRef,
    private val skip: Int,
    private val downstream: FlowCollector<T>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // With skip 3, the third and sixth values pass.
        if (++counter.element >= skip) {
            counter.element = 0
            downstream.emit(value)
        }
    }
}
