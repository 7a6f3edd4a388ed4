/*
 * Adapts a flow of ECG data into a flow of lead-off values. Each collection collects the upstream
 * once, wrapping the downstream collector in EcgLeadOffMappedFlowCollector.
 */
package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.data.EcgData
import vet.inpulse.libcomm.core.device.data.EcgLeadOff

internal class EcgLeadOffMappedFlow(private val upstream: Flow<EcgData>) : Flow<EcgLeadOff> {
    override suspend fun collect(collector: FlowCollector<EcgLeadOff>) {
        upstream.collect(EcgLeadOffMappedFlowCollector(collector))
    }
}
