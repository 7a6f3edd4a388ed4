/*
 * Unwraps epoch-tagged messages into bare Wi-Fi event messages for a downstream collector,
 * discarding the epoch.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.io.engine.EpochMessage
import vet.inpulse.libcomm.core.protocol.message.WifiEventMessage

internal class InitWifiEventCollector(
    private val collector: FlowCollector<WifiEventMessage>
) : FlowCollector<EpochMessage> {
    override suspend fun emit(value: EpochMessage) {
        // The cast throws ClassCastException unless the upstream carries only Wi-Fi event
        // messages.
        collector.emit(value.message as WifiEventMessage)
    }
}
