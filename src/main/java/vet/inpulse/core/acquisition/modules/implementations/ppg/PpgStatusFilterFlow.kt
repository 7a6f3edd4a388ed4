/*
 * Wraps a status flow so that each collection runs through a filter collector, which drops
 * statuses equal to the module's current stored status.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PpgStatusFilterFlow(
    private val flow: Flow<PpgStatus>,
    private val impl: PpgAcquisitionControllerModuleImpl
) : Flow<PpgStatus> {
    override suspend fun collect(collector: FlowCollector<PpgStatus>) {
        flow.collect(PpgStatusFilterCollector(collector, impl))
    }
}
