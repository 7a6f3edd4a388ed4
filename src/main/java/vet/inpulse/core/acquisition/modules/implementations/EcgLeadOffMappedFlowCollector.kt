/*
 * Forwards only the leadOffs of each ECG data item to the wrapped collector, suspending until that
 * collector has handled it.
 */
package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.data.EcgData
import vet.inpulse.libcomm.core.device.data.EcgLeadOff

internal class EcgLeadOffMappedFlowCollector(private val collector: FlowCollector<EcgLeadOff>) : FlowCollector<EcgData> {
    override suspend fun emit(value: EcgData) {
        collector.emit(value.leadOffs)
    }
}
