/*
 * Restricts an upstream message flow to capno messages from a chosen epoch onward. The epoch is
 * fixed at construction, and each collect subscribes to upstream again through a fresh
 * EpochCapnoCollector.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.io.engine.Epoch
import vet.inpulse.libcomm.core.io.engine.EpochMessage

private class EpochFilteredFlow(
    private val upstream: Flow<EpochMessage>,
    private val epoch: Epoch,
) : Flow<EpochMessage> {
    override suspend fun collect(collector: FlowCollector<EpochMessage>) {
        upstream.collect(EpochCapnoCollector(collector, epoch))
    }
}
