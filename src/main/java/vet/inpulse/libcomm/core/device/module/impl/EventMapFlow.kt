/*
 * Presents a flow of Wi-Fi event messages as a flow of Wi-Fi events; each collection wraps the
 * downstream collector in an EventMapCollector that unwraps every message.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.device.data.WifiEvent
import vet.inpulse.libcomm.core.protocol.message.WifiEventMessage

internal class EventMapFlow(
    private val flow: Flow<WifiEventMessage>
) : Flow<WifiEvent> {

    override suspend fun collect(collector: FlowCollector<WifiEvent>) {
        flow.collect(EventMapCollector(collector))
    }

}
