/*
 * Turns processed data into raw peak events on impl's stream: a timestamp for each found peak, and
 * null when detection gave no answer.
 */
package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.flow.FlowCollector

internal class RawPeakCollector(
    private val impl: EcgAcquisitionControllerModuleImpl
) : FlowCollector<EcgAcquisitionControllerModuleImpl.ProcessedEcgData> {
    override suspend fun emit(value: EcgAcquisitionControllerModuleImpl.ProcessedEcgData) {
        when (value.peakFound) {
            null -> impl.rawPeakDetectionStream.emit(null)
            true -> impl.rawPeakDetectionStream.emit(value.timestamp)
            // Samples without a peak emit nothing, so the stream carries only peaks and null
            // markers.
            false -> Unit
        }
    }
}
