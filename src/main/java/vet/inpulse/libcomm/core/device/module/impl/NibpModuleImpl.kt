/*
 * Turns the device's incoming NIBP messages into a timestamped sample stream, a cancellation
 * stream and a lost-sample counter, and wraps the outgoing NIBP commands. Calling initialize
 * launches four collectors. Three read the engine's incoming messages, each keeping only one
 * message type from the epoch current at launch, until the engine's stop signal. The fourth
 * watches the module's own sample stream for gaps in sample ids. The command methods each send one
 * message and hand back the interactor's ack/nack or response result.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.math.roundToLong

import vet.inpulse.libcomm.core.device.data.NibpData
import vet.inpulse.libcomm.core.device.data.NibpEvent
import vet.inpulse.libcomm.core.device.data.NibpProcedureRequest
import vet.inpulse.libcomm.core.device.data.converters.toMessage
import vet.inpulse.libcomm.core.device.module.NibpModule
import vet.inpulse.libcomm.core.io.engine.whileStopNotSignaled
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.message.GetNibpCalibrationParameters
import vet.inpulse.libcomm.core.protocol.message.NibpCalibrationParameters
import vet.inpulse.libcomm.core.protocol.message.NibpDataMessage
import vet.inpulse.libcomm.core.protocol.message.NibpEventMessage
import vet.inpulse.libcomm.core.protocol.message.NibpModuleSample
import vet.inpulse.libcomm.core.protocol.message.NibpProcedureCanceledByDevice
import vet.inpulse.libcomm.core.protocol.message.ModulePacket
import vet.inpulse.libcomm.core.protocol.message.SetNibpCalibrationParameters
import vet.inpulse.libcomm.core.protocol.message.SetNibpCalibrationPressure
import vet.inpulse.libcomm.core.protocol.message.StartNibpCalibration
import vet.inpulse.libcomm.core.protocol.message.StopNibp
import vet.inpulse.libcomm.core.util.detectGap
import vet.inpulse.shared.all.log.LoggerInterface

class NibpModuleImpl(
    private val interactor: Interactor
) : NibpModule {

    private val logger: LoggerInterface = libcommLogModule.getLogger(NibpModuleImpl::class)

    /**
     * Sized for 10 s of samples, 600 × 10 = 6000. Emissions go only to current subscribers; a late
     * subscriber does not receive earlier samples.
     */
    private val _nibpStream = MutableSharedFlow<NibpData>(
        extraBufferCapacity = (NIBP_SAMPLING_RATE_HZ * 10).toInt() // Buffer 10 sec of samples
    )
    private val _nibpCancelationStream = MutableSharedFlow<Unit>(
        extraBufferCapacity = 5 // Buffer up to 5 events to make sure that no one is missed
    )

    /**
     * Timestamps come from sample ids measured against one base time, not from when each packet
     * arrives. Packets that arrive late or in bursts therefore still get evenly spaced times.
     */
    private suspend fun emitNibpSamples(
        firstSampleTimestamp: Long,
        nibpPacket: ModulePacket<NibpModuleSample>
    ) {
        // This is a Double, since the period is fractional. With sampleIdOfFirst = 600, the packet
        // starts 600 × 1.667 = 1000 ms after the base.
        val packetTimestamp =
            firstSampleTimestamp + nibpPacket.sampleIdOfFirst * NIBP_SAMPLING_PERIOD_MS
        nibpPacket.samples.forEachIndexed { i, it ->
            val sampleTimestamp =
                (packetTimestamp + i * NIBP_SAMPLING_PERIOD_MS).roundToLong()
            _nibpStream.emit(
                NibpData(
                    sampleId = nibpPacket.sampleIdOfFirst + i,
                    bloodPressure = it.bloodPressure,
                    status = it.status,
                    timestamp = sampleTimestamp,
                    filter1 = it.filter1,
                    filter2 = it.filter2,
                    control = it.control
                )
            )
        }
    }

    override suspend fun cancelNibpProcedure(): Result<Boolean> {
        return interactor.sendAndCheckAckOrNack(StopNibp)
    }

    /**
     * Waits for a NibpCalibrationParameters reply. The predicate admits only that type, which is
     * why the cast in onSuccess matches it. Any failure is passed back unchanged.
     */
    override suspend fun getNibpCalibrationGain(): Result<Float> {
        val result = interactor.sendAndWaitForResponse(
            GetNibpCalibrationParameters, { it is NibpCalibrationParameters }, 1L, 1000L
        )
        return result.fold(
            onSuccess = {
                Result.success((it.message as NibpCalibrationParameters).calibrationGain)
            },
            onFailure = {
                Result.failure(it)
            }
        )
    }

    override suspend fun initialize(scope: CoroutineScope) {
        scope.launch {
            // Captured once when the collector starts, so messages tagged with an older epoch are
            // ignored.
            val epoch = interactor.engine.currentEpoch
            interactor.engine.incomingMessageStream.whileStopNotSignaled(interactor.engine.onStopSignal)
                .filter { it.epoch >= epoch && it.message is NibpProcedureCanceledByDevice }
                .collect { if (it.message == NibpProcedureCanceledByDevice) _nibpCancelationStream.emit(Unit) }
        }
        scope.launch {
            val epoch = interactor.engine.currentEpoch
            interactor.engine.incomingMessageStream.whileStopNotSignaled(interactor.engine.onStopSignal)
                .filter { it.epoch >= epoch && it.message is NibpEventMessage }
                .map { it.message as NibpEventMessage }
                .collect {
                    logger.v { "NibpEvent: ${it.event}" }
                    when (it.event) {
                        // A device CANCELLED event and a NibpProcedureCanceledByDevice message
                        // both emit the same Unit, so subscribers see a single cancellation
                        // stream. Other events are only logged.
                        NibpEvent.CANCELLED -> _nibpCancelationStream.emit(Unit)
                        else -> {}
                    }
                }
        }
        scope.launch {
            // The lazy value is first read when the first data packet is collected. The timestamp
            // base is therefore the wall-clock time of that first packet, and it stays fixed for
            // the life of this collector.
            val firstSampleTimestamp: Long by lazy { System.currentTimeMillis() }
            val epoch = interactor.engine.currentEpoch
            interactor.engine.incomingMessageStream.whileStopNotSignaled(interactor.engine.onStopSignal)
                .filter { it.epoch >= epoch && it.message is NibpDataMessage }
                .map { it.message as NibpDataMessage }
                .collect { emitNibpSamples(firstSampleTimestamp, it.data) }
        }
        // Subscribes to the module's own sample flow, so it only counts gaps among samples emitted
        // after it subscribes.
        scope.launch {
            nibpStream()
                .map { it.sampleId }
                .detectGap()
                .collect {
                    // Adds up across all gaps; nothing in this class resets the total.
                    nibpLostSamples.value += it.numSamplesLost
                }
        }
    }

    override suspend fun requestNibpProcedure(nibpProcedureRequest: NibpProcedureRequest): Result<Boolean> {
        // An out-of-range request is rejected before any message is sent.
        if (!nibpProcedureRequest.valid()) {
            return Result.failure(IllegalArgumentException("Value in $nibpProcedureRequest is out of supported range."))
        }
        return interactor.sendAndCheckAckOrNack(nibpProcedureRequest.toMessage())
    }

    override suspend fun setNibpCalibrationGain(calibrationGain: Float): Result<Boolean> {
        return interactor.sendAndCheckAckOrNack(SetNibpCalibrationParameters(calibrationGain))
    }

    override suspend fun setNibpCalibrationPressure(pressure: Short): Result<Boolean> {
        return interactor.sendAndCheckAckOrNack(SetNibpCalibrationPressure(pressure))
    }

    override suspend fun startNibpCalibration(): Result<Boolean> {
        return interactor.sendAndCheckAckOrNack(StartNibpCalibration)
    }

    /**
     * Sends the same StopNibp message as cancelNibpProcedure.
     */
    override suspend fun stopNibpCalibration(): Result<Boolean> {
        return interactor.sendAndCheckAckOrNack(StopNibp)
    }

    /**
     * Read-only view; only the collectors started in initialize emit to it.
     */
    override fun nibpCancellationEventsFromDevice(): SharedFlow<Unit> {
        return _nibpCancelationStream.asSharedFlow()
    }

    override fun nibpStream() = _nibpStream.asSharedFlow()

    override val nibpLostSamples = MutableStateFlow(0)

    companion object {
        const val NIBP_SAMPLING_RATE_HZ = 600.0
        // 1000 / 600 ≈ 1.667 ms; a Double, so sample times stay fractional until the rounding in
        // emitNibpSamples.
        val NIBP_SAMPLING_PERIOD_MS = 1000 / NIBP_SAMPLING_RATE_HZ
    }
}
