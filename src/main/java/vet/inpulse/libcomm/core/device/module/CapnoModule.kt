/*
 * Contract for a capnography sensor module that must be initialized with a scope. It starts and
 * stops acquisition, queries revision and capabilities, requests zeroing, and reads and writes
 * sensor settings. State, waveform and unit are followed as flows. One-shot commands suspend and
 * return Result. The zeroing, warm-up, streaming and breath flags are StateFlows of nullable
 * Boolean, so null is a third value besides true and false.
 */
package vet.inpulse.libcomm.core.device.module

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

import vet.inpulse.libcomm.core.device.data.CapnoState
import vet.inpulse.libcomm.core.protocol.capno.AvailableCapabilities
import vet.inpulse.libcomm.core.protocol.capno.BalanceGas
import vet.inpulse.libcomm.core.protocol.capno.CO2Unit
import vet.inpulse.libcomm.core.protocol.capno.CO2Waveform
import vet.inpulse.libcomm.core.protocol.capno.RevisionFormat
import vet.inpulse.libcomm.core.protocol.capno.SensorSetting
import vet.inpulse.libcomm.core.protocol.capno.SoftwareRevision
import vet.inpulse.libcomm.core.protocol.capno.ZeroStatus

interface CapnoModule : InitializableDeviceModule {
    suspend fun capnoStartAcquisition(): Result<Boolean>
    suspend fun capnoStopAcquisition(): Result<Boolean>

    fun capnoState(): Flow<CapnoState>

    suspend fun capnoGetSoftwareRevision(revisionFormat: RevisionFormat): Result<SoftwareRevision>

    suspend fun capnoGetAvailableCapabilities(): Result<AvailableCapabilities>

    suspend fun capnoRequestZero(): Result<ZeroStatus>
    val capnoIsZeroing: StateFlow<Boolean?>

    val capnoIsWarmingUp: StateFlow<Boolean?>
    val capnoIsStreaming: StateFlow<Boolean?>

    suspend fun capnoResetNoBreathsDetectedFlag(): Result<Boolean>
    val capnoNoBreathsDetected: StateFlow<Boolean?>
    val capnoBreathsDetected: StateFlow<Boolean?>

    val capnoLostSamples: StateFlow<Int>

    fun capnoCo2Waveform(): Flow<CO2Waveform>

    suspend fun capnoSetSensorSetting(setting: SensorSetting): Result<SensorSetting>

    suspend fun capnoGetSensorSetting(setting: SensorSetting): Result<SensorSetting>

    /**
     * When no pressure is given, this defaults to 760 mmHg, and the result is typed as the
     * barometric-pressure setting.
     */
    suspend fun capnoSetPressureCompensation(barometricPressureMmhg: Int = 760): Result<SensorSetting.BarometricPressure>

    /**
     * anestheticAgent defaults to 0.0, so callers may pass only oxygen percent and balance gas.
     */
    suspend fun capnoSetGasCompensations(
        percentO2: Int,
        balanceGas: BalanceGas,
        anestheticAgent: Double = 0.0
    ): Result<SensorSetting.GasCompensations>

    fun co2Unit(): Flow<CO2Unit>
}
