/*
 * Wraps a channel-status flow so that collectors see only error and disconnected statuses. The
 * filtering happens in a wrapping collector, not a separate operator.
 */
package vet.inpulse.android.devicepicker.vm

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.io.engine.ChannelStatus

/** Filters a [Device.connectionStatus] flow down to error/disconnected events. */
internal class ErrorOrDisconnectedFlow(
    private val upstream: Flow<ChannelStatus>,
) : Flow<ChannelStatus> {
    override suspend fun collect(collector: FlowCollector<ChannelStatus>) {
        // Each collect call subscribes to upstream again.
        upstream.collect(ErrorOrDisconnectedCollector(collector))
    }
}
