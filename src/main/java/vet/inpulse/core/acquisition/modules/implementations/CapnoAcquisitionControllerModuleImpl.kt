/*
 * Mirrors a capnography device module into state flows that callers can observe. One collector
 * copies the connection state. Another forwards waveform samples while the device is connected and
 * routes any attached parameter into the ETCO2, inspired-CO2 or respiration-rate flow. A third
 * starts streaming one second after each connected state, and a fourth merges the warming-up and
 * zeroing flags into one control state. Every command reads the mirrored connection state first,
 * so it does nothing, or fails, until the first collector has seen a connected state.
 */
package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import vet.inpulse.core.acquisition.modules.CapnoAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.CapnoControlState
import vet.inpulse.libcomm.core.device.data.CapnoState
import vet.inpulse.libcomm.core.device.module.CapnoModule
import vet.inpulse.libcomm.core.protocol.capno.BreathDetected
import vet.inpulse.libcomm.core.protocol.capno.ETCO2
import vet.inpulse.libcomm.core.protocol.capno.InspiredCO2
import vet.inpulse.libcomm.core.protocol.capno.RespirationRate
import vet.inpulse.libcomm.core.protocol.capno.SensorSetting
import vet.inpulse.libcomm.core.protocol.capno.ZeroStatus
import kotlin.math.roundToInt

internal class CapnoAcquisitionControllerModuleImpl(
    scope: CoroutineScope,
    private val device: CapnoModule
) : CapnoAcquisitionControllerModule {

    private val _capnoState = MutableStateFlow<CapnoState>(CapnoState.Unknown)
    override val capnoState = _capnoState.asStateFlow()

    private val _capnoControlState = MutableStateFlow<CapnoControlState>(CapnoControlState.OK)
    override val capnoControlState: StateFlow<CapnoControlState> = _capnoControlState.asStateFlow()

    /**
     * Emitting never waits while collectors keep within 500 buffered samples; beyond that, emit
     * suspends and holds up the waveform collector below.
     */
    private val _co2Waveform = MutableSharedFlow<Float>(extraBufferCapacity = 500)
    override val co2Waveform = _co2Waveform.asSharedFlow()

    /**
     * These three values stay null until the first matching parameter arrives; nothing here sets
     * them back to null after a disconnect.
     */
    private val _etco2 = MutableStateFlow<Int?>(null)
    override val etcO2 = _etco2.asStateFlow()

    private val _insipiredCo2 = MutableStateFlow<Int?>(null)
    override val inspiredCO2 = _insipiredCo2.asStateFlow()

    private val _respirationRate = MutableStateFlow<Int?>(null)
    override val respirationRate = _respirationRate.asStateFlow()

    init {

        scope.launch {
            device.capnoState().let { flow ->
                flow.collect {
                    _capnoState.value = it
                }
            }
        }

        scope.launch {
            device.capnoCo2Waveform()
                .filter { capnoState.value.isConnected }
                .collect { data ->
                    _co2Waveform.emit(data.data)

                    // Null and BreathDetected leave every value flow unchanged.
                    when (val param = data.parameters) {
                        null, BreathDetected -> {
                            // No-op
                        }
                        is ETCO2 -> _etco2.value = (param.value / 10f).roundToInt()
                        is InspiredCO2 -> _insipiredCo2.value = (param.value / 10f).roundToInt()
                        is RespirationRate -> _respirationRate.value = param.rate.roundToInt()
                        else -> {}
                    }
                }
        }

        scope.launch {
            // Collection is sequential, so the one-second delay also holds back handling of later
            // state emissions.
            device.capnoState().let { flow ->
                flow.collect {
                    if (it.isConnected) {
                        delay(1000)
                        startStream()
                    }
                }
            }
        }

        scope.launch {
            // Combine emits only after both flags have emitted at least once; until then the
            // control state stays OK.
            combine(device.capnoIsWarmingUp, device.capnoIsZeroing) { a, b -> Pair(a, b) }
                .collect { (warmingUp, zeroing) ->
                    _capnoControlState.value = when {
                        // Zeroing outranks warming up, and a null flag counts as not set.
                        zeroing == true -> CapnoControlState.Zeroing
                        warmingUp == true -> CapnoControlState.WarmingUp
                        else -> CapnoControlState.OK
                    }
                }
        }

    }

    override suspend fun requestZero(): Result<ZeroStatus> {
        // This returns a failure without contacting the device.
        if (!capnoState.value.isConnected) return Result.failure(IllegalStateException("Capno is not connected"))
        return device.capnoRequestZero()
    }

    override suspend fun startStream() {
        if (!capnoState.value.isConnected) return
        // The sampling pump is switched on before acquisition starts; stopStream switches it off
        // in the same order.
        device.capnoSetSensorSetting(SensorSetting.DisableSamplingPump(false))
        device.capnoStartAcquisition()
    }

    override suspend fun stopStream() {
        if (!capnoState.value.isConnected) return
        device.capnoSetSensorSetting(SensorSetting.DisableSamplingPump(true))
        device.capnoStopAcquisition()
    }

}
