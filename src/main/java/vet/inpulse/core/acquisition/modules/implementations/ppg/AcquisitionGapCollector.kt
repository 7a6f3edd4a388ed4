/*
 * Forwards each acquisition sample gap from the source flow to the module's gapDetected flow,
 * unchanged and in arrival order.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.util.AcquisitionSampleGap

internal class AcquisitionGapCollector(private val impl: PpgAcquisitionControllerModuleImpl) : FlowCollector<AcquisitionSampleGap> {
    override suspend fun emit(value: AcquisitionSampleGap) {
        impl.gapDetected.emit(value)
    }
}
