/*
 * Feeds every item from the shared processed-data flow into a RawPeakCollector; run suspends while
 * that collection lasts.
 */
package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.flow.SharedFlow

internal class RawPeakRelay(
    private val processedDataFlow: SharedFlow<EcgAcquisitionControllerModuleImpl.ProcessedEcgData>,
    private val impl: EcgAcquisitionControllerModuleImpl
) {
    suspend fun run() {
        processedDataFlow.collect(RawPeakCollector(impl))
    }
}
