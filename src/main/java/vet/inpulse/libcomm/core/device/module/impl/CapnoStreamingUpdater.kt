/*
 * Each call, given the current time mark, recomputes the owner's capnoIsStreaming flag from how
 * long ago the last sample was recorded.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.atomicfu.AtomicRef
import kotlin.time.ComparableTimeMark
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration

private class CapnoStreamingUpdater(
    private val owner: CapnoModuleImpl,
    private val lastSampleMark: AtomicRef<TimeSource.Monotonic.ValueTimeMark>,
) : suspend (ComparableTimeMark) -> Unit {
    override suspend fun invoke(now: ComparableTimeMark) {
        // The comparison is strict: a sample 0.4 s old gives true, while one exactly 1 s or 1.2 s
        // old gives false.
        owner.capnoIsStreaming.value = now - lastSampleMark.value < 1.toDuration(DurationUnit.SECONDS)
    }
}
