/*
 * Declares an ECG controller module that publishes sampling rate, filtered and raw lead data, peak
 * times, lead-off status, sample gaps and a lost-sample count. It also accepts utility frequency
 * changes and a suspend call that switches the pads on or off.
 */
package vet.inpulse.core.acquisition.modules

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

import vet.inpulse.libcomm.core.device.data.EcgData
import vet.inpulse.libcomm.core.device.data.EcgDataType
import vet.inpulse.libcomm.core.device.data.EcgLeadOff
import vet.inpulse.libcomm.core.util.AcquisitionSampleGap
import vet.inpulse.shared.all.models.EcgLeadData

interface EcgAcquisitionControllerModule : AcquisitionControllerModule, UtilityFrequencyChangeable {
    val ecgDataType: EcgDataType
    val samplingRate: StateFlow<Float>
    val filteredDataStream: Flow<EcgLeadData>
    val rawDataStream: Flow<EcgData>
    val rawPeakDetectionStream : Flow<Long?>
    val ecgLeadOffStream: StateFlow<EcgLeadOff>
    val isPadsActive: StateFlow<Boolean>
    val ecgGapDetected: Flow<AcquisitionSampleGap>
    val lostSamples: StateFlow<Int>
    /**
     * The outcome of the pads change is reported as a Result of Boolean.
     */
    suspend fun setPadsActive(active: Boolean): Result<Boolean>
}
