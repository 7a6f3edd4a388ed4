/*
 * Drains processed PPG samples through flowControl, pushing each filtered sample to the module's
 * sample stream and a beep event when a peak was found. The rate given to flowControl is the
 * module's samplingRate when the estimator is enabled, else the fixed initial rate.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow
import vet.inpulse.core.acquisition.utils.coroutines.flowControl

internal class ProcessedDataCollector(
    private val processedDataFlow: SharedFlow<PpgAcquisitionControllerModuleImpl.ProcessedPpgData>,
    private val initialSamplingRate: Float,
    private val useSamplingRateEstimator: Boolean,
    private val impl: PpgAcquisitionControllerModuleImpl
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Half the initial rate, truncated: 125 Hz gives a window of 62.
        val windowSize = (initialSamplingRate / 2).toInt()
        val finalFlow =
            if (useSamplingRateEstimator) {
                // The window stays fixed from the initial rate even when the estimated rate is
                // used.
                processedDataFlow.flowControl(impl.samplingRate, windowSize)
            } else {
                processedDataFlow.flowControl(initialSamplingRate, windowSize)
            }
        finalFlow.collect { processedData ->
            impl.ppgSampleStream.emit(processedData.filteredData)

            // A beep is only signalled when the sample contains a detected peak
            if (!processedData.peakFound) return@collect
            // The sample is emitted before the beep, so sample-stream listeners see it first.
            impl._ppgBeepStream.emit(Unit)
        }
    }
}
