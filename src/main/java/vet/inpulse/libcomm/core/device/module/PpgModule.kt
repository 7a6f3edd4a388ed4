/*
 * Contract for PPG acquisition: a data stream, suspending calls to read or set parameters,
 * calibrate and request a diagnosis, and state flows for lost samples and sampling rate.
 */
package vet.inpulse.libcomm.core.device.module

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

import vet.inpulse.libcomm.core.device.data.PpgCalibrationControlMode
import vet.inpulse.libcomm.core.device.data.PpgCalibrationParameters
import vet.inpulse.libcomm.core.device.data.PpgData
import vet.inpulse.libcomm.core.device.data.PpgDiagnosis
import vet.inpulse.libcomm.core.device.data.PpgState

interface PpgModule : DeviceModule {
    fun ppgStream(): Flow<PpgData>

    suspend fun getPpgParameters(): Result<PpgState>

    suspend fun setPpgParameters(ppgState: PpgState): Result<Boolean>

    suspend fun calibratePpg(ppgCalibrationParameters: PpgCalibrationParameters): Result<Boolean>

    suspend fun requestPpgDiagnosis(): Result<PpgDiagnosis>

    /**
     * Unlike the ECG and NIBP counters, this lost-sample count may be null.
     */
    val ppgLostSamples: StateFlow<Int?>

    val ppgSamplingRate: StateFlow<Float?>

    val ppgCalibrationControlMode: PpgCalibrationControlMode?

}
