/*
 * Groups values from upstream into lists sent on the output channel. Each turn, select takes
 * either an interval tick, which sends the list even when empty, or an upstream value. When
 * triggerOnBuffer is set, a value that brings the list to size items also sends it. On exit, both
 * inputs are cancelled, leftover values are offered, and the output is closed.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select
import kotlin.time.ComparableTimeMark

@OptIn(
    ExperimentalCoroutinesApi::class,
    DelicateCoroutinesApi::class,
)
private suspend fun <T> CoroutineScope.collectBatchedLoop(
    size: Int,
    upstream: ReceiveChannel<T>,
    intervals: ReceiveChannel<ComparableTimeMark>,
    channel: Channel<List<T>>,
    triggerOnBuffer: Boolean,
) {
    var buffer = ArrayList<T>(size)

    // Sends the current batch downstream and starts a fresh one
    suspend fun sendBufferToChannel() {
        channel.send(buffer)
        // A fresh list is created instead of clearing the old one, because the sent list now
        // belongs to the receiver.
        buffer = ArrayList(size)
    }

    try {
        while (isActive && !upstream.isClosedForReceive) {
            select {
                intervals.onReceive {
                    sendBufferToChannel()
                }
                upstream.onReceiveCatching { result ->
                    result.onSuccess { data ->
                        buffer.add(data)
                        if (triggerOnBuffer && buffer.size >= size) sendBufferToChannel()
                    }
                }
            }
        }
    } finally {
        intervals.cancel()
        upstream.cancel()
        // trySend never suspends, so a full channel refuses the leftover batch.
        if (buffer.isNotEmpty()) channel.trySend(buffer)
        channel.close()
    }
}
