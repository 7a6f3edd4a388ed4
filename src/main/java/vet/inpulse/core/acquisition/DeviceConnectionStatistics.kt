/*
 * Groups the channel and latency statistics of a device connection; either one may be absent and
 * defaults to null.
 */
package vet.inpulse.core.acquisition

import vet.inpulse.libcomm.core.io.engine.ChannelStatistics
import vet.inpulse.libcomm.core.io.interactor.LatencyStatistics

data class DeviceConnectionStatistics(
    val channelStatistics: ChannelStatistics? = null,
    val latencyStatistics: LatencyStatistics? = null
)
