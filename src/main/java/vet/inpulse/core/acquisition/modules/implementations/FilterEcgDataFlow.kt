/*
 * Runs the filter stage: it builds the sample pool and one combined filter per channel, collects
 * raw EcgData through FilterEcgDataCollector and frees the filters when collection stops.
 * reconfigureFilters is shared by setup and by the collector's mid-stream rebuild after a
 * utility-frequency change, and both work on the same list instance.
 */
package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import med.inpulse.signal_processing.filters.CombinedFilter

import vet.inpulse.core.acquisition.configureOnlineEcgFilter
import vet.inpulse.core.acquisition.modules.implementations.EcgAcquisitionControllerModuleImpl.ProcessedEcgData
import vet.inpulse.libcomm.core.device.data.EcgData

internal fun reconfigureFilters(
    onlineEcgFilters: ArrayList<CombinedFilter>,
    numChannels: Int,
    fs: Float,
    module: EcgAcquisitionControllerModuleImpl
) {
    // Each old filter is freed before the list is cleared, so none is dropped without free being
    // called.
    onlineEcgFilters.forEach { it.free() }
    onlineEcgFilters.clear()
    // Populate with combined filter
    repeat(numChannels) {
        // Every channel gets an identical filter built from the integer sample rate and the
        // module's current utility frequency.
        onlineEcgFilters += configureOnlineEcgFilter(
            fs.toInt(),
            module.utilityFrequency
        )
    }
}

/**
 * The pool holds ten seconds of samples, e.g. fs 500 gives 5000 slots.
 */
internal suspend fun filterEcgDataFlow(
    fs: Float,
    numChannels: Int,
    flow: Flow<EcgData>,
    module: EcgAcquisitionControllerModuleImpl,
    collector: FlowCollector<ProcessedEcgData>
){
    // Prepare allocation-safe buffer
    val buffer = FilterCircularBuffer(
        size = (fs * 10).toInt(),
        numChannels = numChannels
    )

    // One filter per channel, freed once collection ends
    val onlineEcgFilters: ArrayList<CombinedFilter> = ArrayList<CombinedFilter>(numChannels)
    // Filters exist before the first sample arrives; later rebuilds reuse this same list.
    reconfigureFilters(onlineEcgFilters, numChannels, fs, module)
    try {
        val filterCollector = FilterEcgDataCollector(
            buffer = buffer,
            module = module,
            flow = collector,
            onlineEcgFilters = onlineEcgFilters,
            numChannels = numChannels,
            fs = fs
        )
        flow.collect(filterCollector)
    } finally {
        // Runs whether collection completes, fails or is cancelled.
        onlineEcgFilters.forEach { it.free() }
        onlineEcgFilters.clear()
    }
}
