/*
 * Declares a photoplethysmography controller module that publishes processed and raw samples,
 * sampling rate, perfusion index, SpO2, peaks, gaps, lost samples and status. It also offers calls
 * to start calibration and to read or write device parameters.
 */
package vet.inpulse.core.acquisition.modules

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

import vet.inpulse.core.acquisition.modules.implementations.ppg.PpgStatus
import vet.inpulse.core.models.streams.Spo2Sample
import vet.inpulse.libcomm.core.device.data.PpgData
import vet.inpulse.libcomm.core.device.data.PpgState
import vet.inpulse.libcomm.core.util.AcquisitionSampleGap

interface PpgAcquisitionControllerModule : AcquisitionControllerModule, UtilityFrequencyChangeable {
    val ppgSampleStream: Flow<PpgAcquisitionData>
    val samplingRate: StateFlow<Float>
    val perfusionIndexStream: StateFlow<Float>
    val spo2Stream: StateFlow<Float>

    val gapDetected: Flow<AcquisitionSampleGap>
    val lostSamples: StateFlow<Int>

    val rawDataStream: Flow<PpgData>
    val rawPeakDetectionStream: Flow<Long?>
    val rawSpo2Stream: Flow<Spo2Sample>
    val supportCalibration: Boolean
    val ppgStatusStream: StateFlow<PpgStatus>

    fun startPpgCalibration()

    /**
     * Both parameter calls suspend and report their outcome through a Result.
     */
    suspend fun getPpgParameters(): Result<PpgState>
    suspend fun setPpgParameters(state: PpgState): Result<Boolean>
}
