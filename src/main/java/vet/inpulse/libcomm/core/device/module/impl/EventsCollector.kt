/*
 * Forwards every Wi-Fi event it receives into the _events stream of the given WifiModuleImpl
 * instance.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.device.data.WifiEvent

internal class EventsCollector(
    internal val impl: WifiModuleImpl
) : FlowCollector<WifiEvent> {
    override suspend fun emit(value: WifiEvent) {
        impl._events.emit(value)
    }
}
