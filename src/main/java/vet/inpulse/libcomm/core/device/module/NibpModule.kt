/*
 * Contract for NIBP, initialized with a scope. It streams NIBP data and reports lost samples and
 * device-side cancellations. Suspending commands request or cancel a procedure, set the
 * calibration pressure, start and stop calibration, and read or write the calibration gain.
 */
package vet.inpulse.libcomm.core.device.module

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

import vet.inpulse.libcomm.core.device.data.NibpData
import vet.inpulse.libcomm.core.device.data.NibpProcedureRequest

interface NibpModule : InitializableDeviceModule {

    val nibpLostSamples: StateFlow<Int>

    /**
     * Provides a continuous stream of NIBP data.
     *
     * @return A [Flow] of [NibpData] representing the NIBP values.
     */
    fun nibpStream(): Flow<NibpData>

    /**
     * Each cancellation emits a bare Unit, so no detail about it is carried.
     */
    fun nibpCancellationEventsFromDevice(): Flow<Unit>

    suspend fun cancelNibpProcedure(): Result<Boolean>

    suspend fun setNibpCalibrationPressure(pressure: Short): Result<Boolean>

    suspend fun startNibpCalibration(): Result<Boolean>

    suspend fun stopNibpCalibration(): Result<Boolean>

    suspend fun getNibpCalibrationGain(): Result<Float>

    suspend fun setNibpCalibrationGain(calibrationGain: Float): Result<Boolean>

    suspend fun requestNibpProcedure(nibpProcedureRequest: NibpProcedureRequest): Result<Boolean>

}
