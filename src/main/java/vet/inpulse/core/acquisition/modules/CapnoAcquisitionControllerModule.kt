/*
 * Declares a capnography controller module that publishes device and control state, nullable CO2
 * readings and a waveform. Callers can start or stop streaming and request a zero, whose status
 * comes back as a Result.
 */
package vet.inpulse.core.acquisition.modules

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

import vet.inpulse.libcomm.core.device.data.CapnoState
import vet.inpulse.libcomm.core.protocol.capno.ZeroStatus

interface CapnoAcquisitionControllerModule : AcquisitionControllerModule {
    val capnoState: StateFlow<CapnoState>
    val capnoControlState: StateFlow<CapnoControlState>
    val respirationRate: StateFlow<Int?>
    val etcO2: StateFlow<Int?>
    val inspiredCO2: StateFlow<Int?>
    val co2Waveform: Flow<Float>

    suspend fun startStream()

    suspend fun stopStream()

    suspend fun requestZero(): Result<ZeroStatus>
}
