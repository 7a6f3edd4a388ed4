/*
 * Converts temperature-data messages from the interactor's engine into a hot stream of
 * TemperatureData. initialize launches a collector in the caller's scope. It keeps only
 * TempDataMessage items from the current epoch onward until the engine signals stop, then converts
 * each packet's samples and emits them on a shared flow that temperatureStream exposes. With
 * automatic coefficients enabled, each sample first updates the shared calculator, so its state
 * carries from one sample to the next.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

import vet.inpulse.libcomm.core.device.data.TemperatureData
import vet.inpulse.libcomm.core.device.module.TemperatureModule
import vet.inpulse.libcomm.core.device.module.hardware.TemperatureCalculator
import vet.inpulse.libcomm.core.io.engine.whileStopNotSignaled
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.protocol.message.ModulePacket
import vet.inpulse.libcomm.core.protocol.message.TempDataMessage
import vet.inpulse.libcomm.core.protocol.message.TempModuleSample

class InMonitorTemperatureModuleImpl(
    private val interactor: Interactor,
    private val useAutomaticTemperatureCoefficient: Boolean
) : TemperatureModule {
    
    private val temperatureCalculator = TemperatureCalculator()
    private val tempStream = MutableSharedFlow<TemperatureData>()
    
    private suspend fun emitTempSamples(packet: ModulePacket<TempModuleSample>) {
        // All samples in one packet share this single timestamp, taken when the packet is handled.
        val timestamp = Clock.System.now().toEpochMilliseconds()
        
        packet.samples.forEach { sample ->
            if (useAutomaticTemperatureCoefficient) {
                temperatureCalculator.updateTemperatureCoefficient(sample.rawTemp1, sample.rawTemp2)
            }
            
            // Because this shared flow has no replay or buffer, emit suspends until current
            // subscribers take the value, and the value is dropped when nobody is collecting.
            tempStream.emit(
                TemperatureData(
                    timestamp = timestamp,
                    t1 = sample.rawTemp1.calculateTemperature(),
                    t2 = sample.rawTemp2.calculateTemperature(),
                    voltageThermistor1 = sample.rawTemp1,
                    voltageThermistor2 = sample.rawTemp2
                )
            )
        }
    }

    private fun Short.calculateTemperature(): Float? = when {
        // Raw readings above the threshold give a null temperature, while the raw values still go
        // into the voltage fields.
        this > SENSOR_DISCONNECTED_THRESHOLD -> null
        else -> temperatureCalculator.calculateSteinhartEquation(this)
    }

    override suspend fun initialize(scope: CoroutineScope) {
        scope.launch {
            // This is captured before collecting starts, so messages tagged with an earlier epoch
            // are skipped.
            val epoch = interactor.engine.currentEpoch
            interactor.engine.incomingMessageStream.whileStopNotSignaled(interactor.engine.onStopSignal)
                .filter { it.epoch >= epoch && it.message is TempDataMessage }
                .map { it.message as TempDataMessage }
                .collect { emitTempSamples(it.data) }
        }
    }

    override fun temperatureStream(): Flow<TemperatureData> = tempStream

    companion object {
        private const val SENSOR_DISCONNECTED_THRESHOLD = 0x7C17
    }
}
