/*
 * A cold flow: each collect re-collects the source through EpochWifiEventFilter, so only WiFi
 * event messages whose epoch is equal to or newer than the given one pass.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.io.engine.Epoch
import vet.inpulse.libcomm.core.io.engine.EpochMessage

internal class EpochMessageFlow(
    private val source: Flow<EpochMessage>,
    private val epoch: Epoch,
) : Flow<EpochMessage> {
    override suspend fun collect(collector: FlowCollector<EpochMessage>) {
        source.collect(EpochWifiEventFilter(collector, epoch))
    }
}
