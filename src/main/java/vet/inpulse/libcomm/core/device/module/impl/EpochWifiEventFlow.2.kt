/*
 * Yields the WifiEventMessage payload of each EpochMessage by collecting the source through
 * EpochWifiEventUnwrapper, so the source must carry only WiFi event messages, such as
 * EpochMessageFlow's output.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.io.engine.EpochMessage
import vet.inpulse.libcomm.core.protocol.message.WifiEventMessage

internal class EpochWifiEventFlow(
    private val source: Flow<EpochMessage>,
) : Flow<WifiEventMessage> {
    override suspend fun collect(collector: FlowCollector<WifiEventMessage>) {
        source.collect(EpochWifiEventUnwrapper(collector))
    }
}
