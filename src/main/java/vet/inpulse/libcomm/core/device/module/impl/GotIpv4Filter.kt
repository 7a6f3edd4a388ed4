/*
 * Passes only GotIpv4 events from a WifiEvent stream to the downstream collector and silently
 * drops every other event kind.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.data.WifiEvent

internal class GotIpv4Filter(
    private val collector: FlowCollector<WifiEvent.GotIpv4>,
) : FlowCollector<WifiEvent> {
    override suspend fun emit(value: WifiEvent) {
        if (value is WifiEvent.GotIpv4) {
            collector.emit(value)
        }
    }
}
