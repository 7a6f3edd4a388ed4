/*
 * Filters epoch-tagged messages for one downstream collector; messages that match are forwarded
 * unchanged, keeping their epoch tag.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.io.engine.Epoch
import vet.inpulse.libcomm.core.io.engine.EpochMessage
import vet.inpulse.libcomm.core.protocol.message.WifiEventMessage

internal class EpochWifiEventCollector(
    private val collector: FlowCollector<EpochMessage>,
    private val epoch: Epoch
) : FlowCollector<EpochMessage> {

    // Passes on only Wi-Fi events from the given epoch onwards
    override suspend fun emit(value: EpochMessage) {
        // With a stored epoch of 3, a Wi-Fi event tagged 2 is dropped, while ones tagged 3 or 4
        // pass.
        if (value.epoch >= epoch && value.message is WifiEventMessage) {
            collector.emit(value)
        }
    }
}
