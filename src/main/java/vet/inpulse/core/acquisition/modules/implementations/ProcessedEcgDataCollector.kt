/*
 * Sends each item's filtered data to impl's filtered stream, then signals a beep only for detected
 * peaks.
 */
package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.flow.FlowCollector

internal class ProcessedEcgDataCollector(
    private val impl: EcgAcquisitionControllerModuleImpl
) : FlowCollector<EcgAcquisitionControllerModuleImpl.ProcessedEcgData> {
    override suspend fun emit(data: EcgAcquisitionControllerModuleImpl.ProcessedEcgData) {
        impl.filteredDataStream.emit(data.filteredData)
        // peakFound is nullable, so both null and false skip the beep and only true passes.
        if (data.peakFound != true) return

        impl._ecgBeepStream.emit(Unit)
    }
}
