/*
 * Filters on two conditions at once, and EpochFilteredFlow wraps each downstream collector in this
 * class.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.io.engine.Epoch
import vet.inpulse.libcomm.core.io.engine.EpochMessage
import vet.inpulse.libcomm.core.protocol.message.CapnoData

// Passes on only capno messages from the given epoch onward.
internal class EpochCapnoCollector(
    private val collector: FlowCollector<EpochMessage>,
    private val epoch: Epoch,
) : FlowCollector<EpochMessage> {
    override suspend fun emit(value: EpochMessage) {
        // Both conditions must hold. Because the test uses >=, messages stamped with the starting
        // epoch itself pass, and only older epochs are dropped.
        if (value.epoch >= epoch && value.message is CapnoData) {
            collector.emit(value)
        }
    }
}
