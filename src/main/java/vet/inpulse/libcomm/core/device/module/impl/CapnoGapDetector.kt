/*
 * Turns a stream of counter bytes into gap sizes, which count the values skipped between
 * consecutive samples. The first sample finds the shared reference null, so it only primes it.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.atomicfu.AtomicRef
import kotlinx.coroutines.flow.FlowCollector

private class CapnoGapDetector(
    private val previousSample: AtomicRef<Byte?>,
    private val collector: FlowCollector<Int>
) : FlowCollector<Byte> {

    override suspend fun emit(value: Byte) {
        previousSample.getAndSet(value)?.let {
            // The counter wraps around at Byte.MAX_VALUE
            val gap = if (value > it) {
                (value - it - 1)
            } else {
                (Byte.MAX_VALUE - it + value - 1)
            }
            // For example, previous 5 and current 8 give 8-5-1 = 2. Previous 126 and current 1
            // give 127-126+1-1 = 1. Consecutive values give 0 and emit nothing.
            if (gap > 0) {
                collector.emit(gap)
            }
        }
    }

}
