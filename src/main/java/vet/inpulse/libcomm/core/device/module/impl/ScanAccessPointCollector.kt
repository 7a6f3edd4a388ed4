/*
 * Turns scan event messages into access points: each message is trace-logged through the owner's
 * logger, and only AccessPointFound events send their AccessPoint downstream, while other events
 * are logged and dropped.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.data.AccessPoint
import vet.inpulse.libcomm.core.device.data.WifiEvent
import vet.inpulse.libcomm.core.protocol.message.WifiEventMessage
import vet.inpulse.shared.all.log.trace

internal class ScanAccessPointCollector(
    private val owner: WifiModuleImpl,
    private val collector: FlowCollector<AccessPoint>,
) : FlowCollector<WifiEventMessage> {
    override suspend fun emit(value: WifiEventMessage) {
        owner.logger.trace(lazyMessage = ScanEventLog(value))
        val event = value.event
        if (event is WifiEvent.AccessPointFound) {
            // The is-check above makes the cast inside AccessPointFoundLog hold.
            owner.logger.trace(lazyMessage = AccessPointFoundLog(event))
            collector.emit(event.ap)
        }
    }
}
