/*
 * Connects a device PPG module to the acquisition streams. At construction it turns the module's
 * raw samples into one processed flow and shares it eagerly, so every collector sees the same
 * processed samples and the processing runs only once. Coroutines on the given scope then feed
 * that flow into the sample and beep streams, the sensor status, and the SpO2 and perfusion index
 * values. A separate subscription to the raw samples reports gaps in sample ids. Calibration also
 * starts at construction and can be started again later. The sampling rate is read once at
 * construction and fixes buffer sizes and the processing rate.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import vet.inpulse.core.acquisition.acquisitionLogModule
import vet.inpulse.core.acquisition.modules.PpgAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.PpgAcquisitionData
import vet.inpulse.core.acquisition.modules.implementations.ppg.calibration.PpgCalibrationController
import vet.inpulse.core.acquisition.modules.implementations.ppg.calibration.PpgParametersProvider
import vet.inpulse.core.models.streams.Spo2Sample
import vet.inpulse.core.models.utils.UtilityFrequency
import vet.inpulse.core.signalprocessing.Spo2Calculator
import vet.inpulse.core.signalprocessing.filters.MovingAverageFilter
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.data.PpgCalibrationControlMode
import vet.inpulse.libcomm.core.device.data.PpgData
import vet.inpulse.libcomm.core.device.data.PpgState
import vet.inpulse.libcomm.core.device.module.PpgModule
import vet.inpulse.libcomm.core.util.AcquisitionSampleGap
import vet.inpulse.libcomm.core.util.detectGap
import vet.inpulse.shared.all.log.LoggerInterface

internal class PpgAcquisitionControllerModuleImpl(
    private val scope: CoroutineScope,
    private val ppgModule: PpgModule,
    internal val deviceType: DeviceType,
    internal val firmwareVersion: Int,
    ppgParametersProvider: PpgParametersProvider,
    useSamplingRateEstimator: Boolean,
    internal val noPeakDetectedTimeout: Duration = 5.seconds,
) : PpgAcquisitionControllerModule {
    internal val logger: LoggerInterface = acquisitionLogModule.getLogger("PPG-Controller")

    /**
     * Two seconds' worth of samples at the current rate, for example 100 Hz gives 200; the `!!`
     * makes construction throw if the module has no rate yet.
     */
    internal val sensorDisconnectedThreshold: Int = ppgModule.ppgSamplingRate.value!!.toInt() * 2
    internal var utilityFrequency: UtilityFrequency = UtilityFrequency.UNKNOWN

    /**
     * Nulls are dropped, so the value keeps the last known rate. The initial value uses `!!`, so a
     * rate must already be present.
     */
    override val samplingRate: StateFlow<Float> =
        ppgModule.ppgSamplingRate.filterNotNull().stateIn(scope, SharingStarted.Eagerly, ppgModule.ppgSamplingRate.value!!)
    /**
     * False only when the module reports the FULL_DEVICE calibration control mode.
     */
    override val supportCalibration: Boolean =
        ppgModule.ppgCalibrationControlMode != PpgCalibrationControlMode.FULL_DEVICE

    /**
     * Set by changeUtilityFrequency. Being atomic, it can be set and read from different threads
     * without extra locking.
     */
    internal val utilityFrequencyConfigRequired = AtomicBoolean(false)

    //Streams
    override val gapDetected = MutableSharedFlow<AcquisitionSampleGap>()
    /**
     * The extra buffer holds four seconds of samples at the construction rate, for example 400 at
     * 100 Hz, so slow subscribers do not immediately suspend emitters.
     */
    override val ppgSampleStream =
        MutableSharedFlow<PpgAcquisitionData>(extraBufferCapacity = samplingRate.value.toInt() * 4)
    override val ppgStatusStream = MutableStateFlow(PpgStatus.NORMAL)
    override val rawSpo2Stream =
        MutableSharedFlow<Spo2Sample>(extraBufferCapacity = 20)

    /**
     * 0 means there is no current value. resetDetector returns it to 0.
     */
    override val spo2Stream: MutableStateFlow<Float> = MutableStateFlow(0f)
    override val perfusionIndexStream: MutableStateFlow<Float> = MutableStateFlow(0f)
    override val rawPeakDetectionStream = MutableSharedFlow<Long?>(extraBufferCapacity = 20)
    override val rawDataStream = ppgModule.ppgStream()
    internal val _ppgBeepStream = MutableSharedFlow<Unit>()


    val ppgBeepStream: SharedFlow<Unit> = _ppgBeepStream.asSharedFlow()
    override val lostSamples: StateFlow<Int> =
        ppgModule.ppgLostSamples.filterNotNull().stateIn(scope, SharingStarted.Eagerly, ppgModule.ppgLostSamples.value ?: 0)

    /**
     * The lambda builds a parameter loader from the provider and this module, then runs it. The
     * calibration controller decides when the lambda runs.
     */
    internal val ppgCalibrationController =
        PpgCalibrationController(scope, ppgModule) {
            PpgCalibrationParametersLoader(ppgParametersProvider, this)()
        }

    /**
     * These three statuses count as a sensor fault. Every other status counts as ok.
     */
    internal val PpgStatus.notOk: Boolean
        get() = this == PpgStatus.CABLE_DISCONNECTED || this == PpgStatus.LEAD_OFF || this == PpgStatus.SENSOR_ERROR

    init {

        // Taking one snapshot keeps the processing and the sample collector on the same rate, even
        // if the module's rate changes later.
        val fsSnapshot = samplingRate.value

        // Create processed data flow
        val data = ppgModule.ppgStream().processData(fsSnapshot).shareIn(scope, started = SharingStarted.Eagerly)

        // Flow control of the processed samples into the sample and beep streams
        scope.launch { ProcessedDataCollector(data, fsSnapshot, useSamplingRateEstimator, this@PpgAcquisitionControllerModuleImpl)(this) }

        // Track the sensor status
        scope.launch {
            ppgStatusStream.value = PpgStatus.NORMAL

            data
                .map { it.status }
                .filter { it != ppgStatusStream.value }
                .collect { ppgStatusStream.value = it }
        }

        // Compute spo2 and perfusion index, resetting them when no peak is detected for too long
        scope.launch {
            // Timeout in samples at the rate read when this coroutine starts; 5 s at 100 Hz gives
            // 500 samples.
            val noPeakDetectedSamples = (noPeakDetectedTimeout.inWholeMilliseconds * samplingRate.value / 1000f).toInt()
            // New mutable holders and two 6-sample moving-average filters give this collector
            // state of its own, which lasts across samples.
            data.collect(
                ProcessedPpgCollector(
                    this@PpgAcquisitionControllerModuleImpl, Ref.IntRef(), Ref.ObjectRef(),
                    MovingAverageFilter(6), MovingAverageFilter(6), noPeakDetectedSamples,
                )
            )
        }

        // Gaps are detected on the raw sample ids, independently of the processed flow.
        scope.launch {
            ppgModule.ppgStream()
                .map { it.sampleId }
                .detectGap()
                .collect { gapDetected.emit(it) }
        }

        // Start the calibration
        scope.launch {
            ppgCalibrationController.startPpgCalibration()
        }

    }

    /**
     * The flow builder is cold, so each collection would run processDataFlow again. This is why
     * init shares the result once.
     */
    private fun Flow<PpgData>.processData(fs: Float): Flow<ProcessedPpgData> = flow {
        processDataFlow(fs, this@processData, this@PpgAcquisitionControllerModuleImpl)
    }

    /**
     * The frequency is stored before the flag is set. The atomic write then makes the new value
     * visible to any thread that sees the flag set.
     */
    override fun changeUtilityFrequency(newFrequency: UtilityFrequency) {
        utilityFrequency = newFrequency
        utilityFrequencyConfigRequired.set(true)
    }

    override suspend fun getPpgParameters(): Result<PpgState> =
        ppgModule.getPpgParameters()

    override suspend fun setPpgParameters(state: PpgState): Result<Boolean> =
        ppgModule.setPpgParameters(state)

    /**
     * Returns at once. Calibration runs in a new coroutine on the module's scope.
     */
    override fun startPpgCalibration() {
        scope.launch {
            ppgCalibrationController.startPpgCalibration()
        }
    }

    /**
     * peakFound is true exactly when spo2Values is present.
     */
    data class ProcessedPpgData(
        var sampleId: Int,
        var filteredData: PpgAcquisitionData,
        var status: PpgStatus,
        var timestamp: Long,
        var spo2Values: Spo2Calculator.Spo2values?,
    ) {
        val peakFound: Boolean
            get() = spo2Values != null
    }

}

/**
 * True once more than [limitNoPeakTimeInSamples] samples passed since the last peak; never before
 * the first peak.
 */
internal fun noPeakDetectedForTooLong(
    limitNoPeakTimeInSamples: Int,
    impl: PpgAcquisitionControllerModuleImpl,
    sampleId: Int,
    lastPeakId: Int?,
): Boolean {
    // Before the first peak there is nothing to time from. Example: with a limit of 500 and the
    // last peak at 1000, sample 1500 gives 500, which is false, and sample 1501 gives 501, which
    // is true and logs.
    if (lastPeakId == null) return false
    return (sampleId - lastPeakId > limitNoPeakTimeInSamples).also {
        if (it) impl.logger.v(NoPeakTimeoutMessage(limitNoPeakTimeInSamples, impl))
    }
}

/**
 * Clears both filters so old averages do not carry into new values, zeroes the SpO2 and perfusion
 * outputs, and emits null on the peak stream. The emit can suspend if that stream's buffer of 20
 * is full.
 */
internal suspend fun resetDetector(
    spo2Filter: MovingAverageFilter,
    impl: PpgAcquisitionControllerModuleImpl,
    perfusionIndexFilter: MovingAverageFilter,
) {
    spo2Filter.clear()
    impl.spo2Stream.update { 0f }
    perfusionIndexFilter.clear()
    impl.perfusionIndexStream.update { 0f }
    impl.rawPeakDetectionStream.emit(null) // null marks a reset of the peak detection
    impl.logger.d { "Peak detector reset" }
}
