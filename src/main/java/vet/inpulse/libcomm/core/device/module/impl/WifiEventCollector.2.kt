/*
 * Adapts a WifiEvent collector to accept values of any type: each value is cast to
 * WifiEventMessage, which throws if it is not one, and its event is forwarded.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.data.WifiEvent
import vet.inpulse.libcomm.core.protocol.message.WifiEventMessage

internal class WifiEventCollector<T>(
    private val collector: FlowCollector<WifiEvent>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as WifiEventMessage).event)
    }
}
