/*
 * Pool of preallocated ProcessedEcgData objects that the filter stage takes in turn, overwriting
 * their fields so that it does not allocate a new object for each sample.
 */
package vet.inpulse.core.acquisition.modules.implementations

import vet.inpulse.core.acquisition.modules.implementations.EcgAcquisitionControllerModuleImpl.ProcessedEcgData
import vet.inpulse.libcomm.core.device.data.EcgLeadOff
import vet.inpulse.libcomm.core.util.CircularBuffer
import vet.inpulse.shared.all.models.EcgLeadData

// Here we RE-USE the sample objects, to minimize the memory allocation.
internal class FilterCircularBuffer(
    size: Int,
    private val numChannels: Int
) : CircularBuffer<ProcessedEcgData>(size) {
    /**
     * Builds a blank pooled sample whose float array is numChannels wide, since the filter stage
     * writes lead i into slot i.
     */
    override fun newObject(): ProcessedEcgData {
        return ProcessedEcgData(
            sampleId = 0,
            filteredData = EcgLeadData((FloatArray(numChannels))),
            timestamp = 0L,
            peakFound = false,
            leadOff = EcgLeadOff.ALL_ON,
        )
    }
}
