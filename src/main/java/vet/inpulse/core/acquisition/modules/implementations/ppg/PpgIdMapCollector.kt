/*
 * Adapts a PpgData collector so that only each sample's sampleId reaches the wrapped Int
 * collector.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.data.PpgData

class PpgIdMapCollector(private val collector: FlowCollector<Int>) : FlowCollector<PpgData> {
    override suspend fun emit(value: PpgData) = collector.emit(value.sampleId)
}
