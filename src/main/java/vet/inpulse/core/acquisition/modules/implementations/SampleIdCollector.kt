package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.data.EcgData

/**
 * Maps each ECG sample to its sample id.
 */
internal class SampleIdCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<EcgData> {
    /**
     * Emits one sample id per ECG sample, in arrival order.
     */
    override suspend fun emit(value: EcgData) {
        collector.emit(value.sampleId)
    }
}
