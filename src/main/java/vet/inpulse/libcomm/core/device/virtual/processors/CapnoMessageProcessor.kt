/*
 * Acts as a virtual capnograph handler for CapnoData requests. It answers capability and CO2 unit
 * queries with fixed replies, and on StartCO2DataMode starts a periodic job that emits waveform
 * samples. StopAll cancels that job. Each reply wraps one RespironicsPacket in a CapnoData and
 * goes to output.
 */
package vet.inpulse.libcomm.core.device.virtual.processors

import kotlin.math.roundToLong
import kotlin.time.Duration.Companion.microseconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow

import vet.inpulse.libcomm.core.protocol.capno.AvailableCapabilities
import vet.inpulse.libcomm.core.protocol.capno.CO2Unit
import vet.inpulse.libcomm.core.protocol.capno.CO2Waveform
import vet.inpulse.libcomm.core.protocol.capno.GetAvailableCapabilities
import vet.inpulse.libcomm.core.protocol.capno.GetCurrentCapabilities
import vet.inpulse.libcomm.core.protocol.capno.GetSensorSettings
import vet.inpulse.libcomm.core.protocol.capno.RespironicsPacket
import vet.inpulse.libcomm.core.protocol.capno.SensorCapabilityFlags
import vet.inpulse.libcomm.core.protocol.capno.SensorSetting
import vet.inpulse.libcomm.core.protocol.capno.StartCO2DataMode
import vet.inpulse.libcomm.core.protocol.message.CapnoData
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.StopAll
import vet.inpulse.libcomm.core.util.data_generator.SampleGenerator
import vet.inpulse.libcomm.core.util.timeInterval

class CapnoMessageProcessor(
    private val capnoSampleGenerator: SampleGenerator<RespironicsPacket>,
) : MessageProcessor {
    override val output = MutableSharedFlow<Message>(extraBufferCapacity = 2048)

    /**
     * Holds at most one generator job; a StartCO2DataMode while it is active is ignored.
     */
    private var capnoJob: Job? = null

    private val Job?.isNullOrInactive: Boolean
        get() {
            // A null job and a cancelled or completed job both count as needing a new one.
            return (this == null) || !isActive
        }

    override fun processMessage(message: Message, scope: CoroutineScope) {
        if (message is CapnoData)
            message.data.forEach {
                when (it) {
                    StartCO2DataMode -> if (capnoJob.isNullOrInactive) {
                        // Interval is 1e6 / 100 = 10000.0, rounded to 10000 µs, i.e. 10 ms or 100
                        // samples per second.
                        capnoJob = scope.timeInterval(interval = 1e6.div(100f).roundToLong().microseconds) {
                            var sample = capnoSampleGenerator.nextSample()
                            // Skips non-waveform samples, so each tick loops until the generator
                            // yields a CO2Waveform.
                            while (sample !is CO2Waveform)
                                sample = capnoSampleGenerator.nextSample()

                            sendMsg(sample)
                        }
                    }
                    GetAvailableCapabilities ->
                        sendMsg(AvailableCapabilities(listOf(SensorCapabilityFlags.CO2Mainstream)))
                    // Gets the same reply as GetAvailableCapabilities, listing only CO2Mainstream.
                    GetCurrentCapabilities ->
                        sendMsg(AvailableCapabilities(listOf(SensorCapabilityFlags.CO2Mainstream)))
                    is GetSensorSettings -> {
                        // Only GetCurrentCO2Units is answered, always with mmHg; other settings
                        // get no reply.
                        when (it.settings) {
                            is SensorSetting.GetCurrentCO2Units ->
                                sendMsg(GetSensorSettings(SensorSetting.CurrentCO2Units(CO2Unit.mmHg)))
                            else -> { }
                        }
                    }
                    else -> { }
                }
            }
        else if (message is StopAll) {
            // Nulled after cancel so the next StartCO2DataMode starts a fresh job.
            capnoJob?.cancel()
            capnoJob = null
        }
    }

    private fun sendMsg(message: RespironicsPacket) {
        // tryEmit never suspends; with the 2048-slot buffer full it returns false and the reply is
        // lost.
        output.tryEmit(CapnoData(listOf(message)))
    }
}
