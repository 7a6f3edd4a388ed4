/*
 * Adapts a collector of Wi-Fi events so it can receive Wi-Fi event messages, forwarding each
 * message's event field and dropping the wrapper.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.device.data.WifiEvent
import vet.inpulse.libcomm.core.protocol.message.WifiEventMessage

internal class EventMapCollector(
    private val collector: FlowCollector<WifiEvent>
) : FlowCollector<WifiEventMessage> {

    override suspend fun emit(value: WifiEventMessage) {
        collector.emit(value.event)
    }
}
