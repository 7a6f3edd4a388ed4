package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.io.engine.Epoch
import vet.inpulse.libcomm.core.io.engine.EpochMessage
import vet.inpulse.libcomm.core.protocol.message.WifiEventMessage

internal class EpochWifiEventFilter(
    private val collector: FlowCollector<EpochMessage>,
    private val epoch: Epoch,
) : FlowCollector<EpochMessage> {
    override suspend fun emit(value: EpochMessage) {
        // Allow WiFi event messages whose epoch is equal to or newer than the given one.
        if (value.epoch >= epoch && value.message is WifiEventMessage) {
            // The whole EpochMessage is forwarded unchanged, epoch included, and the order is
            // kept.
            collector.emit(value)
        }
    }
}
