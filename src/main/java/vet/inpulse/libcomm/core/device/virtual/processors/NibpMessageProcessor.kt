/*
 * Simulates a non-invasive blood pressure module that answers protocol messages and streams sample
 * packets. Calibration requests are always refused with a Nack. A StartNibp is acked only when no
 * procedure is running; it then launches a coroutine that takes the next generator in turn, feeds
 * it the request, and emits packets on a fixed tick until the generator runs out. StopNibp cancels
 * that job, and every reply and packet goes out through the shared output flow via non-suspending
 * tryEmit.
 */
package vet.inpulse.libcomm.core.device.virtual.processors

import kotlin.math.roundToLong
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch

import vet.inpulse.libcomm.core.device.data.NibpProcedureRequest
import vet.inpulse.libcomm.core.device.data.converters.toDeviceData
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.message.Ack
import vet.inpulse.libcomm.core.protocol.message.GetNibpCalibrationParameters
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.ModulePacket
import vet.inpulse.libcomm.core.protocol.message.Nack
import vet.inpulse.libcomm.core.protocol.message.NibpDataMessage
import vet.inpulse.libcomm.core.protocol.message.NibpModuleSample
import vet.inpulse.libcomm.core.protocol.message.SetNibpCalibrationParameters
import vet.inpulse.libcomm.core.protocol.message.SetNibpCalibrationPressure
import vet.inpulse.libcomm.core.protocol.message.StartNibp
import vet.inpulse.libcomm.core.protocol.message.StartNibpCalibration
import vet.inpulse.libcomm.core.protocol.message.StopNibp
import vet.inpulse.libcomm.core.util.timeInterval
import vet.inpulse.libcomm.core.util.data_generator.NibpSampleGenerator

public class NibpMessageProcessor(
    private val nibpGenerators: List<NibpSampleGenerator>,
    private val timeSource: TimeSource.WithComparableMarks = TimeSource.Monotonic
) : MessageProcessor {
    /**
     * The extra buffer lets tryEmit succeed while collectors lag; once 2048 messages are pending,
     * tryEmit returns false and that message is lost.
     */
    override val output: MutableSharedFlow<Message> = MutableSharedFlow(extraBufferCapacity = 2048)
    private val logger = libcommLogModule.getLogger(NibpMessageProcessor::class)

    private var job: Job? = null

    private var currentGeneratorIndex: Int = 0
    /**
     * Round-robin over the generators: with three of them, successive calls return indices 0, 1,
     * 2, 0. The list must not be empty.
     */
    private fun getNextGenerator(): NibpSampleGenerator =
        nibpGenerators[currentGeneratorIndex++].also {
            if (currentGeneratorIndex >= nibpGenerators.size) currentGeneratorIndex = 0
        }

    override fun processMessage(message: Message, scope: CoroutineScope) {
        when (message) {
            GetNibpCalibrationParameters -> nack(message)

            is StartNibp -> synchronized(this) {
                logger.d { "StartNibp called" }
                // Only one procedure runs at a time, so a second start while one is active gets a
                // Nack. A job that has completed is inactive, so a new start is allowed without a
                // StopNibp.
                if (job.isNullOrInactive()) {
                    ack(message)
                    job = startNewNibpProcedure(scope, message.toDeviceData())
                } else nack(message)
            }

            StartNibpCalibration -> nack(message)
            StopNibp -> {
                // Stopping sends no Ack or Nack.
                job?.cancel()
                job = null
            }

            is SetNibpCalibrationParameters -> nack(message)
            is SetNibpCalibrationPressure -> nack(message)
            else -> {}
        }
    }

    private fun startNewNibpProcedure(scope: CoroutineScope, request: NibpProcedureRequest): Job =
        scope.launch {
            val generator = getNextGenerator()
            // The index logged here has already been advanced, so it names the next generator, not
            // this one.
            logger.d { "Starting a new nibp procedure with generator $generator ($currentGeneratorIndex)" }
            generator.requestNibpProcedure(request)
            var sampleCount = 0
            var generatorIsFinished = false
            // One tick per packet of 10 samples at 600 Hz
            timeInterval((1e6 / 600.0f * 10).roundToLong().toDuration(DurationUnit.MICROSECONDS), timeSource = timeSource)
                .takeWhile { !generatorIsFinished }
                .collect {
                    val samples = ArrayList<NibpModuleSample>(10)
                    for (i in 0 until 10) {
                        val cuffSample = generator.nextSample()
                        if (cuffSample != null) samples.add(cuffSample)
                        else {
                            // The final packet may hold fewer than 10 samples, possibly none, and
                            // is still emitted.
                            generatorIsFinished = true
                            break
                        }
                    }

                    // sampleCount is the running index of this packet's first sample: 0, 10, 20,
                    // and so on.
                    val module1Packet = ModulePacket(
                        sampleCount,
                        samples,
                        null
                    )
                    sampleCount += samples.size
                    val dataMessage = NibpDataMessage(module1Packet)
                    output.tryEmit(dataMessage)
                }
        }

    private fun ack(message: Message) {
        output.tryEmit(Ack(message.type))
    }

    private fun nack(message: Message) {
        output.tryEmit(Nack(message.type))
    }

    private fun Job?.isNullOrInactive(): Boolean = this == null || !isActive
}
