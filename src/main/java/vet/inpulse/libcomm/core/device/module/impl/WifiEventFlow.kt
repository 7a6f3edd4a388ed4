/*
 * Exposes the Wi-Fi event payloads of an epoch-tagged flow; each collection runs the upstream
 * through a new WifiEventCollector around the downstream collector.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.io.engine.EpochMessage
import vet.inpulse.libcomm.core.protocol.message.WifiEventMessage

internal class WifiEventFlow(
    private val flow: Flow<EpochMessage>
) : Flow<WifiEventMessage> {
    override suspend fun collect(collector: FlowCollector<WifiEventMessage>) {
        flow.collect(WifiEventCollector(collector))
    }
}
