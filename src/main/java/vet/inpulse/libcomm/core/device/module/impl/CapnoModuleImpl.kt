/*
 * Implements the capnography module on top of an Interactor: each command wraps one protocol
 * packet in CapnoData, sends it, waits for a reply that contains the matching packet type and
 * turns the outcome into a Result. initialize starts background jobs in the caller's scope. One
 * job unpacks CO2Waveform packets from incoming messages into a shared flow. Other jobs read that
 * flow to mirror the sensor's status flags, detect stalled streaming and count lost samples. A
 * polling loop queries capabilities and CO2 units to choose between MainStream, SideStream and
 * NotConnected, and it shares the MutableStateFlow fields with the command methods.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlin.reflect.KClass
import kotlin.reflect.cast
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import vet.inpulse.libcomm.core.protocol.capno.CO2Status
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import vet.inpulse.libcomm.core.device.data.CapnoState
import vet.inpulse.libcomm.core.device.module.CapnoModule
import vet.inpulse.libcomm.core.io.engine.whileStopNotSignaled
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.capno.AvailableCapabilities
import vet.inpulse.libcomm.core.protocol.capno.BalanceGas
import vet.inpulse.libcomm.core.protocol.capno.CO2Unit
import vet.inpulse.libcomm.core.protocol.capno.CO2Waveform
import vet.inpulse.libcomm.core.protocol.capno.CapnostatZero
import vet.inpulse.libcomm.core.protocol.capno.GetAvailableCapabilities
import vet.inpulse.libcomm.core.protocol.capno.GetSensorSettings
import vet.inpulse.libcomm.core.protocol.capno.GetSoftwareRevision
import vet.inpulse.libcomm.core.protocol.capno.ResetNoBreathsDetected
import vet.inpulse.libcomm.core.protocol.capno.RevisionFormat
import vet.inpulse.libcomm.core.protocol.capno.SensorCapabilityFlags
import vet.inpulse.libcomm.core.protocol.capno.SensorSetting
import vet.inpulse.libcomm.core.protocol.capno.SoftwareRevision
import vet.inpulse.libcomm.core.protocol.capno.StartCO2DataMode
import vet.inpulse.libcomm.core.protocol.capno.StartCapnostatZero
import vet.inpulse.libcomm.core.protocol.capno.StopContinuousMode
import vet.inpulse.libcomm.core.protocol.capno.ZeroStatus
import vet.inpulse.libcomm.core.protocol.message.CapnoData
import vet.inpulse.libcomm.core.util.timeInterval
import vet.inpulse.shared.all.log.LoggerInterface

internal class CapnoModuleImpl(private val interactor: Interactor) : CapnoModule {

    private val logger: LoggerInterface = libcommLogModule.getLogger(CapnoModuleImpl::class)

    /**
     * Hot stream with no replay, so a subscriber sees only packets emitted after it subscribes.
     * emit suspends only once a slow subscriber has 1024 undelivered items buffered, and with no
     * subscribers packets are dropped.
     */
    internal val _capnoDataStream = MutableSharedFlow<CO2Waveform>(
        replay = 0,
        extraBufferCapacity = 1024,
    )

    override fun capnoCo2Waveform(): Flow<CO2Waveform> = _capnoDataStream

    override fun capnoState(): Flow<CapnoState> = capnoStateStream

    /**
     * Emits nothing until the polling loop has read a unit from the sensor, because the backing
     * state starts at null.
     */
    override fun co2Unit(): Flow<CO2Unit> = capnoUnit.filterNotNull()

    /**
     * Succeeds only when the reply contains a CO2Waveform packet, meaning the sensor has begun
     * streaming. Any interactor failure or missing packet comes back as Result.failure instead of
     * throwing.
     */
    override suspend fun capnoStartAcquisition(): Result<Boolean> = try {
        // getOrThrow turns an interactor failure into an exception so the catch below maps it to
        // Result.failure. The following first call only re-checks what the predicate already
        // matched.
        val response = interactor.sendAndWaitForResponse(
            CapnoData(
                listOf(
                    StartCO2DataMode,
                ),
            ),
            predicate = { (it as? CapnoData)?.data?.any { packet -> packet is CO2Waveform } == true },
        ).getOrThrow()
        (response.message as CapnoData).data.first { it is CO2Waveform }
        // Setting this flag arms the stall check in the state supervisor, and while the state is
        // MainStream or SideStream it also pauses capability polling.
        capnoIsStreaming.value = true
        Result.success(true)
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun capnoStopAcquisition(): Result<Boolean> = try {
        val response = interactor.sendAndWaitForResponse(
            CapnoData(
                listOf(
                    StopContinuousMode,
                ),
            ),
            predicate = { (it as? CapnoData)?.data?.any { packet -> packet is StopContinuousMode } == true },
        ).getOrThrow()
        (response.message as CapnoData).data.first { it is StopContinuousMode }
        // Clearing the flag disarms the stall check and lets the polling loop resume querying
        // capabilities.
        capnoIsStreaming.value = false
        Result.success(true)
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun capnoRequestZero(): Result<ZeroStatus> = try {
        val response = interactor.sendAndWaitForResponse(
            CapnoData(
                listOf(
                    StartCapnostatZero,
                ),
            ),
            predicate = { (it as? CapnoData)?.data?.any { packet -> packet is CapnostatZero } == true },
        ).getOrThrow()
        // The cast cannot fail, because first has already selected a CapnostatZero packet. Only
        // its status field is returned.
        Result.success(((response.message as CapnoData).data.first { it is CapnostatZero } as CapnostatZero).status)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Used by callers and also by the polling loop as the sensor's liveness probe, where each
     * failure counts toward the NotConnected decision.
     */
    override suspend fun capnoGetAvailableCapabilities(): Result<AvailableCapabilities> = try {
        val response = interactor.sendAndWaitForResponse(
            CapnoData(
                listOf(
                    GetAvailableCapabilities,
                ),
            ),
            predicate = { (it as? CapnoData)?.data?.any { packet -> packet is AvailableCapabilities } == true },
        ).getOrThrow()
        Result.success((response.message as CapnoData).data.first { it is AvailableCapabilities } as AvailableCapabilities)
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun capnoResetNoBreathsDetectedFlag(): Result<Boolean> = try {
        interactor.sendAndWaitForResponse(
            CapnoData(
                listOf(
                    ResetNoBreathsDetected,
                ),
            ),
            predicate = { (it as? CapnoData)?.data?.any { packet -> packet is ResetNoBreathsDetected } == true },
        ).getOrThrow()
        // The reply content is not inspected; success only means a packet of the same type came
        // back.
        Result.success(true)
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun capnoGetSoftwareRevision(revisionFormat: RevisionFormat): Result<SoftwareRevision> = try {
        val response = interactor.sendAndWaitForResponse(
            CapnoData(
                listOf(
                    GetSoftwareRevision(revisionFormat),
                ),
            ),
            predicate = { (it as? CapnoData)?.data?.any { packet -> packet is SoftwareRevision } == true },
        ).getOrThrow()
        Result.success((response.message as CapnoData).data.first { it is SoftwareRevision } as SoftwareRevision)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Requests absent from getSensorSettingResponseToClass, such as setter values, throw
     * IllegalArgumentException here, and the catch wraps it into Result.failure.
     */
    override suspend fun capnoGetSensorSetting(setting: SensorSetting): Result<SensorSetting> = try {
        val expectedResponseClass = getSensorSettingResponseToClass[setting]
            ?: throw IllegalArgumentException("setting $setting has no expected response class!")

        // Replies arrive as GetSensorSettings packets wrapping a setting, so the predicate matches
        // on the wrapped value's class. For example, GetCurrentCO2Units waits for a packet whose
        // settings is a CurrentCO2Units.
        val response = interactor.sendAndWaitForResponse(
            CapnoData(
                listOf(
                    GetSensorSettings(setting),
                ),
            ),
            predicate = {
                (it as? CapnoData)?.data?.any { packet ->
                    packet is GetSensorSettings && expectedResponseClass.isInstance(packet.settings)
                } == true
            },
        ).getOrThrow()
        val settings = ((response.message as CapnoData).data.first {
            it is GetSensorSettings && expectedResponseClass.isInstance(it.settings)
        } as GetSensorSettings).settings
        // The cast cannot fail, since the same class test picked the packet; it only narrows the
        // static type.
        Result.success(expectedResponseClass.cast(settings))
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun capnoSetGasCompensations(
        percentO2: Int,
        balanceGas: BalanceGas,
        anestheticAgent: Double,
    ): Result<SensorSetting.GasCompensations> {
        // These require checks run outside any try, so out-of-range values throw
        // IllegalArgumentException to the caller instead of producing Result.failure. The range
        // 0..100 also keeps toByte lossless.
        require(percentO2 in 0..100) { "percentO2 ($percentO2) not in valid range (${0..100})."}
        val agentRange = anestheticAgentRange()
        require(anestheticAgent in agentRange) { "anestheticAgent ($anestheticAgent) not in valid range ($agentRange)."}

        return capnoSetSensorSetting(
            SensorSetting.GasCompensations(
                percentO2.toByte(),
                balanceGas,
                anestheticAgent.toFloat()
            )
        ).map {
            // capnoSetSensorSetting casts the reply to the class of the value sent, so this cast
            // matches that class.
            it as SensorSetting.GasCompensations
        }
    }

    /**
     * Anesthetic agent concentration accepted by the sensor, in volume percent; the wire field
     * (tenths of a percent in 14 bits) holds far more.
     */
    private fun anestheticAgentRange(): ClosedFloatingPointRange<Double> = 0.0..20.0

    override suspend fun capnoSetPressureCompensation(barometricPressureMmhg: Int): Result<SensorSetting.BarometricPressure> {
        // Accepts 400 to 850 mmHg inclusive; 399 or 851 throws before anything is sent, and the
        // exception is not wrapped in a Result.
        require(barometricPressureMmhg in 400..850) {"barometricPressureMmhg: $barometricPressureMmhg not in valid range (${400..850})."}

        return capnoSetSensorSetting(
            SensorSetting.BarometricPressure(
                barometricPressureMmhg
            )
        ).map {
            it as SensorSetting.BarometricPressure
        }
    }

    override suspend fun capnoSetSensorSetting(setting: SensorSetting): Result<SensorSetting> = try {
        // Only instances of classes listed in validSetSettings are sent. Anything else, such as a
        // Get* request value, throws here and is returned as Result.failure.
        if (validSetSettings.any { it.isInstance(setting) }) {
            val settingClass = setting::class
            // The value to write travels inside a GetSensorSettings packet, and the reply is
            // matched by the class of the value sent, so a GasCompensations write waits for a
            // GasCompensations reply.
            val response = interactor.sendAndWaitForResponse(
                CapnoData(
                    listOf(
                        GetSensorSettings(setting),
                    ),
                ),
                predicate = {
                    (it as? CapnoData)?.data?.any { packet ->
                        packet is GetSensorSettings && settingClass.isInstance(packet.settings)
                    } == true
                },
            ).getOrThrow()
            val settings = ((response.message as CapnoData).data.first {
                it is GetSensorSettings && settingClass.isInstance(it.settings)
            } as GetSensorSettings).settings
            // Returns the setting as echoed back in the reply, not the value passed in.
            Result.success(settingClass.cast(settings))
        } else {
            throw IllegalArgumentException("setting: $setting is not a valid setting.")
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * The jobs are launched as children of the given scope, so cancelling that scope stops them.
     * The waveform-driven jobs only receive data that startConvertingData forwards into
     * _capnoDataStream.
     */
    override suspend fun initialize(scope: CoroutineScope) {
        startConvertingData(scope)
        startMonitoringCapnoState(scope)
        startMonitoringLostSamples(scope)
    }

    /**
     * Set by start and stop acquisition, and cleared by the supervisor when data stalls in a
     * connected state. Both the supervisor and the polling loop read it.
     */
    override val capnoIsStreaming = MutableStateFlow(false)
    override val capnoIsWarmingUp = MutableStateFlow(false)
    override val capnoIsZeroing = MutableStateFlow(false)
    override val capnoBreathsDetected = MutableStateFlow(false)
    override val capnoNoBreathsDetected = MutableStateFlow(false)
    /**
     * Running total of samples missing between consecutive waveform counters, increased by
     * startMonitoringLostSamples.
     */
    override val capnoLostSamples = MutableStateFlow(0)
    /**
     * Starts as Unknown and is changed only by the polling loop in startMonitoringCapnoState.
     */
    internal val capnoStateStream = MutableStateFlow(CapnoState.Unknown)
    /**
     * Null until the first successful unit read.
     */
    private val capnoUnit = MutableStateFlow<CO2Unit?>(null)

    /**
     * True only for the two streaming modes; NotConnected and Unknown count as disconnected.
     */
    private fun getConnected(sensorState: CapnoState) =
        sensorState == CapnoState.MainStream || sensorState == CapnoState.SideStream

    private fun startConvertingData(scope: CoroutineScope) {
        // The epoch is read once when the job starts, so messages from any later epoch are dropped
        // for this job's whole life.
        scope.launch {
            // Only messages from the engine's current epoch are forwarded
            val currentEpoch = interactor.engine.currentEpoch
            // flatMapConcat flattens each CapnoData's packet list in order, so waveforms keep
            // their arrival order.
            interactor.engine.incomingMessageStream
                .whileStopNotSignaled(interactor.engine.onStopSignal)
                .filter { it.epoch == currentEpoch }
                .mapNotNull { it.message as? CapnoData }
                .flatMapConcat { it.data.asFlow() }
                .filterIsInstance<CO2Waveform>()
                .collect {
                    // emit may suspend when a slow subscriber fills the buffer, which then also
                    // holds back this collector.
                    _capnoDataStream.emit(it)
                }
        }
    }

    private fun startMonitoringCapnoState(scope: CoroutineScope){
        val pollingName = "Capno State Supervisor"

        logger.v { "CapnoModule.$pollingName: starting." }

        scope.launch {
            // The time mark is kept in an atomic because the checking block and the waveform
            // collector launched below read and write it from separate coroutines.
            val lastDataReceivedRef = atomic(TimeSource.Monotonic.markNow())
            fun readLastDataReceived(): TimeSource.Monotonic.ValueTimeMark = lastDataReceivedRef.value
            fun writeLastDataReceived(mark: TimeSource.Monotonic.ValueTimeMark) {
                lastDataReceivedRef.value = mark
            }

            timeInterval(1.seconds) {
                val timeSinceLastData = readLastDataReceived().elapsedNow()

                // The stall check applies only while streaming and not warming up or zeroing. For
                // example, 0.4 s since the last waveform passes, while 1.2 s falls through to the
                // reset below.
                if (
                    !capnoIsStreaming.value
                    || capnoIsWarmingUp.value
                    || capnoIsZeroing.value
                    || timeSinceLastData < 1.seconds
                ) {
                    return@timeInterval
                }

                logger.v {
                    "CapnoModule: streaming failed! Last received data ${timeSinceLastData.inWholeMilliseconds}ms ago."
                }

                // Resetting the mark restarts the one-second window, so a later check measures
                // from this moment rather than from the old data time.
                writeLastDataReceived(TimeSource.Monotonic.markNow())
                // Only the connected states clear the streaming flag. In NotConnected or Unknown
                // the flag stays set, and this log can repeat on later ticks without data.
                when (capnoStateStream.value) {
                    CapnoState.MainStream -> {
                        capnoIsStreaming.value = false
                    }

                    CapnoState.SideStream -> {
                        capnoIsStreaming.value = false
                    }

                    CapnoState.NotConnected -> {}
                    CapnoState.Unknown -> {}
                }
            }

            launch {
                _capnoDataStream.collect {
                    // Every waveform packet refreshes the mark that the stall check compares
                    // against.
                    writeLastDataReceived(TimeSource.Monotonic.markNow())
                }
            }
        }

        scope.launch {
            // The flags mirror the most recent CO2Status parameters seen on a waveform. Packets
            // with other parameter types leave the flags unchanged.
            _capnoDataStream
                .mapNotNull { it.parameters as? CO2Status }
                .collect { status ->
                    capnoIsWarmingUp.value = status.reverseWarmingUp
                    capnoIsZeroing.value = status.reverseNotReadyToZero
                    capnoBreathsDetected.value = status.reverseBreathsDetected
                    capnoNoBreathsDetected.value = status.reverseNoBreathsDetected
                }
        }

        scope.launch {
            // Counts consecutive failed capability queries. The postfix increment compares the old
            // value, so the state flips on the fourth failure in a row: old values 0, 1 and 2 do
            // not pass > 2, but 3 does.
            var queryFailures = 0

            while (isActive) {
                val sensorState = capnoStateStream.value

                // While streaming in a connected state the sensor is known to be alive, so no
                // query is sent and the failure count is cleared.
                val recentlyReceivedData = capnoIsStreaming.value && getConnected(sensorState)

                if (recentlyReceivedData) {
                    queryFailures = 0
                } else {
                    logger.v { "CapnoModule.$pollingName: failures: $queryFailures" }

                    capnoGetAvailableCapabilities()
                        .onFailure {
                            // The status flags are cleared together with the state, so consumers
                            // do not keep stale warming, zeroing or breath indications after
                            // disconnection.
                            if (queryFailures++ > 2 && capnoStateStream.value != CapnoState.NotConnected) {
                                capnoStateStream.value = CapnoState.NotConnected
                                capnoIsWarmingUp.value = false
                                capnoIsZeroing.value = false
                                capnoBreathsDetected.value = false
                                capnoNoBreathsDetected.value = false
                                logger.v { "CapnoModule.$pollingName: not connected." }
                            }
                        }
                        .onSuccess { capabilities ->
                            val newState = when {
                                // Mainstream is checked first, so a sensor reporting both flags is
                                // treated as MainStream.
                                capabilities.capabilities.contains(SensorCapabilityFlags.CO2Mainstream) -> CapnoState.MainStream
                                capabilities.capabilities.contains(SensorCapabilityFlags.CO2Sidestream) -> CapnoState.SideStream
                                else -> throw IllegalStateException("We don't support gas analyser yet!")
                            }

                            // The state is committed only once the unit is also read. If the unit
                            // query fails, the state and the failure count stay as they were, and
                            // the next poll retries after 1 s.
                            val unit = (capnoGetSensorSetting(SensorSetting.GetCurrentCO2Units).getOrNull()
                                as? SensorSetting.CurrentCO2Units)?.unit
                            if (unit != null) {
                                capnoUnit.value = unit

                                if (capnoStateStream.value != newState) {
                                    logger.v { "CapnoModule.$pollingName: switched to $newState with units $unit." }
                                }
                                capnoStateStream.value = newState
                                queryFailures = 0
                                // With this extra wait, a successful poll repeats roughly every 3
                                // s plus query time, against 1 s after a failure.
                                delay(2000)
                            }

                        }
                }

                delay(1000)
            }

        }
    }

    private fun startMonitoringLostSamples(scope: CoroutineScope) {
        // Emits the number of samples missing between consecutive sample counters
        fun detectCapnoGap(byteFlow: Flow<Byte>): Flow<Int> = flow {
            // Holds the previous counter as unsigned, so negative bytes become 128..255 rather
            // than negative numbers. Nothing is emitted for the first counter.
            val lastByte: AtomicRef<UByte?> = atomic(null)
            byteFlow.collect {
                // For example, previous 5 and current 8 give (20+8-5-1)%20 = 2 lost. Previous 19
                // and current 0 give 0, because the counter is treated as wrapping every 20
                // values. Consecutive values always give 0.
                lastByte.getAndSet(it.toUByte())?.let { previous ->
                    emit(((20u + it.toUByte() - previous - 1u) % 20u).toInt())
                }
            }
        }

        scope.launch {
            detectCapnoGap(
                capnoCo2Waveform()
                    .map { it.counter }
            )
                .collect {
                    // Gaps accumulate, so the value is a running total since this job started.
                    capnoLostSamples.value += it
                }
        }
    }
    companion object {
        /**
         * Maps each Get* request value to the class its reply setting must have.
         * capnoGetSensorSetting uses it both to reject unknown requests and to pick the reply
         * packet.
         */
        val getSensorSettingResponseToClass = mapOf<SensorSetting, KClass<out SensorSetting>>(
            SensorSetting.GetBarometricPressure to SensorSetting.BarometricPressure::class,
            SensorSetting.GetGasTemperature to SensorSetting.GasTemperature::class,
            SensorSetting.GetETCO2TimePeriod to SensorSetting.ETCO2TimePeriod::class,
            SensorSetting.GetNoBreathsDetectedTimeout to SensorSetting.NoBreathsDetectedTimeout::class,
            SensorSetting.GetCurrentCO2Units to SensorSetting.CurrentCO2Units::class,
            SensorSetting.GetSleepMode to SensorSetting.SleepMode::class,
            SensorSetting.GetZeroGasType to SensorSetting.ZeroGasType::class,
            SensorSetting.GetGasCompensations to SensorSetting.GasCompensations::class,
            SensorSetting.GetSensorPartNumber to SensorSetting.SensorPartNumber::class,
            SensorSetting.GetOemId to SensorSetting.OemId::class,
            SensorSetting.GetSerialNumber to SensorSetting.SerialNumber::class,
            SensorSetting.GetHardwareRevision to SensorSetting.HardwareRevision::class,
            SensorSetting.GetTotalUseTime to SensorSetting.TotalUseTime::class,
            SensorSetting.GetLastZeroTime to SensorSetting.LastZeroTime::class,
            SensorSetting.GetPumpTotalUseTime to SensorSetting.PumpTotalUseTime::class,
            SensorSetting.GetPumpMaxUseTime to SensorSetting.PumpMaxUseTime::class,
        )

        /**
         * Classes accepted by capnoSetSensorSetting; DisableSamplingPump can be written even
         * though no entry above reads it back.
         */
        val validSetSettings = setOf(
            SensorSetting.BarometricPressure::class,
            SensorSetting.GasTemperature::class,
            SensorSetting.ETCO2TimePeriod::class,
            SensorSetting.NoBreathsDetectedTimeout::class,
            SensorSetting.CurrentCO2Units::class,
            SensorSetting.SleepMode::class,
            SensorSetting.ZeroGasType::class,
            SensorSetting.GasCompensations::class,
            SensorSetting.DisableSamplingPump::class,
        )
    }
}
