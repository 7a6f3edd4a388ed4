/*
 * Forwards processed ECG data, paced by flowControl, to a ProcessedEcgDataCollector that writes
 * into impl's streams; run suspends for as long as that collection lasts.
 */
package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.flow.SharedFlow
import vet.inpulse.core.acquisition.utils.coroutines.flowControl

internal class EcgFlowControlCollection(
    private val processedDataFlow: SharedFlow<EcgAcquisitionControllerModuleImpl.ProcessedEcgData>,
    private val initialSamplingRate: Float,
    private val useSamplingRateEstimator: Boolean,
    private val impl: EcgAcquisitionControllerModuleImpl
) {
    /**
     * The rate is impl.samplingRate when the estimator is on, or else the fixed initial rate. The
     * second argument is half the initial rate, truncated, so 250.5 gives 125.
     */
    suspend fun run() {
        (if (useSamplingRateEstimator)
            processedDataFlow.flowControl(impl.samplingRate, (initialSamplingRate / 2).toInt())
        else processedDataFlow.flowControl(initialSamplingRate, (initialSamplingRate / 2).toInt())).collect(ProcessedEcgDataCollector(impl))
    }
}
