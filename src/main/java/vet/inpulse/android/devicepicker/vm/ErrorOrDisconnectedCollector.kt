package vet.inpulse.android.devicepicker.vm

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.io.engine.ChannelStatus

/**
 * Forwards to [collector] only [ChannelStatus.Error] and [ChannelStatus.Disconnected] emissions and drops
 * every other status.
 */
internal class ErrorOrDisconnectedCollector(
    private val collector: FlowCollector<ChannelStatus>,
) : FlowCollector<ChannelStatus> {
    override suspend fun emit(status: ChannelStatus) {
        // Error is matched by type, so every Error instance passes. Disconnected is matched by
        // equality.
        if (status is ChannelStatus.Error || status == ChannelStatus.Disconnected) collector.emit(status)
    }
}
