/*
 * Turns a stream of epoch-stamped messages into bare CapnoData by collecting upstream through a
 * CapnoMessageCollector on every collect. The upstream must carry only CapnoData messages, because
 * the cast in that collector throws on anything else.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.io.engine.EpochMessage
import vet.inpulse.libcomm.core.protocol.message.CapnoData

private class CapnoDataFlow(
    private val upstream: Flow<EpochMessage>,
) : Flow<CapnoData> {
    override suspend fun collect(collector: FlowCollector<CapnoData>) {
        upstream.collect(CapnoMessageCollector(collector))
    }
}
