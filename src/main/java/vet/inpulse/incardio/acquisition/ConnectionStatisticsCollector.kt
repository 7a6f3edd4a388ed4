/*
 * Watches channel statistics reports and flags the service unresponsive after repeated reports
 * with no received data, then logs each report and publishes it as the latest connection
 * statistics.
 */
package vet.inpulse.incardio.acquisition

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.io.engine.ChannelStatistics

internal class ConnectionStatisticsCollector(
    private val noDataReceivedTimes: Ref.IntRef,
    private val service: AcquisitionService,
) : FlowCollector<ChannelStatistics> {
    override suspend fun emit(value: ChannelStatistics) {
        // Any received byte resets the shared counter; with zero bytes, the fourth report in a row
        // raises it to 4, which exceeds 3 and sets unresponsive.
        if (value.recentBytesReceivedPerSecond > 0) {
            noDataReceivedTimes.element = 0
            service.unresponsiveState.value = false
        } else {
            // Unresponsive after more than 3 consecutive reports without received data
            service.unresponsiveState.value = ++noDataReceivedTimes.element > 3
        }
        service.logger.v { value.toString() }
        service.connectionStats.value = value
    }
}
