/*
 * Filters each raw ECG sample into a pooled ProcessedEcgData and sends it downstream. Fields are
 * overwritten on an object taken from the pool, filters are rebuilt first if a utility-frequency
 * change was flagged, and each lead passes through its own filter.
 */
package vet.inpulse.core.acquisition.modules.implementations

import med.inpulse.signal_processing.filters.CombinedFilter

import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.core.acquisition.modules.implementations.EcgAcquisitionControllerModuleImpl.ProcessedEcgData
import vet.inpulse.libcomm.core.device.data.EcgData

internal class FilterEcgDataCollector(
    private val buffer: FilterCircularBuffer,
    private val module: EcgAcquisitionControllerModuleImpl,
    private val flow: FlowCollector<ProcessedEcgData>,
    private val onlineEcgFilters: ArrayList<CombinedFilter>,
    private val numChannels: Int,
    private val fs: Float
) : FlowCollector<EcgData> {
    override suspend fun emit(value: EcgData) {
        // Pooled objects come back with old values, so every field is assigned here; a kept
        // reference is overwritten once the pool wraps.
        buffer.obtain().apply {
            timestamp = value.timestamp
            peakFound = false // Added here because it's re-using an object, so we must ensure it's reset.
            leadOff = value.leadOffs
            sampleId = value.sampleId

            // compareAndSet clears the flag as it reads it, so one request triggers exactly one
            // rebuild, done before this sample is filtered.
            if (module.utilityFrequencyConfigRequired.compareAndSet(true, false)) {
                reconfigureFilters(onlineEcgFilters, numChannels, fs, module)
            }


            // Input lead i goes through filter i and is stored in output slot i, so the list must
            // hold a filter per lead.
            value.leads.array.forEachIndexed { index: Int, leadValue: Float ->
                filteredData.array[index] = onlineEcgFilters[index].filterData(leadValue)
            }


            // Downstream stages run inside this call, before the next raw sample is taken.
            flow.emit(this)
        }
    }
}
