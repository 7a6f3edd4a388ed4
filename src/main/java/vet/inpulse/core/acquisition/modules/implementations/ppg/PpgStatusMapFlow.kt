/*
 * Presents a flow of processed PPG samples as a flow of their statuses, wrapping every collector
 * in a fresh map collector.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PpgStatusMapFlow(
    private val flow: Flow<PpgAcquisitionControllerModuleImpl.ProcessedPpgData>
) : Flow<PpgStatus> {
    override suspend fun collect(collector: FlowCollector<PpgStatus>) {
        flow.collect(PpgStatusMapCollector(collector))
    }
}
