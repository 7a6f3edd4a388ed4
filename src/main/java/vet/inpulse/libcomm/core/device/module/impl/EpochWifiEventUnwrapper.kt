/*
 * Drops the epoch and forwards the payload; a message that is not a WifiEventMessage makes the
 * cast throw, which ends the collection with that exception.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.io.engine.EpochMessage
import vet.inpulse.libcomm.core.protocol.message.WifiEventMessage

internal class EpochWifiEventUnwrapper(
    private val collector: FlowCollector<WifiEventMessage>,
) : FlowCollector<EpochMessage> {
    override suspend fun emit(value: EpochMessage) {
        collector.emit(value.message as WifiEventMessage)
    }
}
