/*
 * Holds one snapshot of a channel's byte counts and recent rates, and derives whole-run average
 * rates from the totals and elapsed time.
 */
package vet.inpulse.libcomm.core.io.engine

import kotlin.time.Duration

data class ChannelStatistics internal constructor(
    val totalBytesReceived: Long,
    val totalBytesTransmitted: Long,
    val recentBytesReceivedPerSecond: Long,
    val recentBytesTransmittedPerSecond: Long,
    val startTime: Long,
    val totalTime: Duration
) {
    /**
     * Scales bytes per millisecond to per second, e.g. 5000 bytes over 2000 ms gives 2500.0.
     */
    val totalBytesReceivedPerSecond: Double get() = totalBytesReceived * 1000.0 / totalTime.inWholeMilliseconds
    val totalBytesTransmittedPerSecond: Double get() = totalBytesTransmitted * 1000.0 / totalTime.inWholeMilliseconds
}
