/*
 * Strips the epoch from each EpochMessage and forwards the inner message, typed as CapnoData.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.io.engine.EpochMessage
import vet.inpulse.libcomm.core.protocol.message.CapnoData

internal class CapnoMessageCollector(
    private val collector: FlowCollector<CapnoData>,
) : FlowCollector<EpochMessage> {
    override suspend fun emit(value: EpochMessage) {
        // The cast throws ClassCastException for any other message type, which ends the
        // collection, so upstream has to filter first, as EpochCapnoCollector does.
        collector.emit(value.message as CapnoData)
    }
}
