package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.flow.SharedFlow
import vet.inpulse.core.acquisition.utils.coroutines.flowControl

internal class EcgFlowControlCollection(
    private val processedDataFlow: SharedFlow<EcgAcquisitionControllerModuleImpl.ProcessedEcgData>,
    private val initialSamplingRate: Float,
    private val useSamplingRateEstimator: Boolean,
    private val impl: EcgAcquisitionControllerModuleImpl
) {
    suspend fun run() {
        val flow = processedDataFlow
        val f = initialSamplingRate
        val useSamplingRateEstimator = useSamplingRateEstimator

        (if (useSamplingRateEstimator)
            flow.flowControl(impl.samplingRate, (f / 2).toInt())
        else flow.flowControl(f, (f / 2).toInt())).collect(ProcessedEcgDataCollector(impl))
    }
}
