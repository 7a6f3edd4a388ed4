/*
 * Wraps an upstream flow so that each collection runs it through a fresh EpochWifiEventCollector,
 * leaving only Wi-Fi events from the stored epoch onward.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.io.engine.Epoch
import vet.inpulse.libcomm.core.io.engine.EpochMessage

internal class EpochWifiEventFlow(
    private val flow: Flow<EpochMessage>,
    private val epoch: Epoch
) : Flow<EpochMessage> {
    override suspend fun collect(collector: FlowCollector<EpochMessage>) {
        // Each collect call collects the upstream again.
        flow.collect(EpochWifiEventCollector(collector, epoch))
    }
}
