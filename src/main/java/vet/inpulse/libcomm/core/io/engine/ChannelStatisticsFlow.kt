/*
 * Turns each tick of an upstream time-mark flow into a ChannelStatistics snapshot of the engine's
 * byte counters. Every piece of mutable state arrives from the constructor as a Ref holder or
 * array: the last mark, the last totals, the ring index and the two windows. That state therefore
 * outlives one collection and is shared with whoever built it. Each tick takes per-tick byte
 * deltas and stores them in the ring windows. It then scales the latest delta to a per-second rate
 * and caps that rate by the window's sum.
 */
package vet.inpulse.libcomm.core.io.engine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import kotlin.time.ComparableTimeMark
import kotlin.time.TimeSource

private class ChannelStatisticsFlow(
    private val upstream: Flow<ComparableTimeMark>,
    private val lastT: Ref.ObjectRef<TimeSource.Monotonic.ValueTimeMark>,
    private val engine: ThreadedCommunicationEngine,
    private val lastBytesReceived: Ref.LongRef,
    private val lastBytesTransmitted: Ref.LongRef,
    private val receivedWindow: LongArray,
    private val windowIndex: Ref.IntRef,
    private val transmittedWindow: LongArray,
    private val windowSize: Int,
    private val perSecondMultiplier: Ref.DoubleRef,
    private val startTime: Long,
    private val initialMark: TimeSource.Monotonic.ValueTimeMark
) :
    Flow<ChannelStatistics> {

    override suspend fun collect(collector: FlowCollector<ChannelStatistics>) {
        upstream.collect { _: ComparableTimeMark ->
            val millisSinceLast = lastT.element.elapsedNow().inWholeMilliseconds
            lastT.element = TimeSource.Monotonic.markNow()

            val totalTransmitted = engine.bytesTransmitted.value
            val totalReceived = engine.bytesReceived.value

            val transmitDiff = totalTransmitted - lastBytesTransmitted.element
            val receivedDiff = totalReceived - lastBytesReceived.element


            receivedWindow[windowIndex.element] = receivedDiff
            transmittedWindow[windowIndex.element] = transmitDiff
            // With windowSize 4, index 3 wraps to 0, so the next tick overwrites the oldest delta.
            windowIndex.element = (windowIndex.element + 1) % windowSize
            val receivedSum = receivedWindow.sum()
            val transmittedSum = transmittedWindow.sum()

            // For example, 250 ms since the last tick gives 4.0, so a 300-byte delta reports 1200
            // bytes per second.
            perSecondMultiplier.element = 1000.0 / millisSinceLast


            val perSecondIn = (receivedDiff * perSecondMultiplier.element).toLong()
            val perSecondOut = (transmitDiff * perSecondMultiplier.element).toLong()


            // Totals are saved only after the deltas are taken, so the next tick measures from
            // this one.
            lastBytesTransmitted.element = totalTransmitted
            lastBytesReceived.element = totalReceived

            val cs = ChannelStatistics(
                totalReceived,
                totalTransmitted,
                perSecondIn.coerceAtMost(receivedSum),
                perSecondOut.coerceAtMost(transmittedSum),
                startTime,
                initialMark.elapsedNow()
            )

            collector.emit(cs)
        }
    }
}
