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
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import vet.inpulse.core.acquisition.getAcquisitionLogModule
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
    private val deviceType: DeviceType,
    private val firmwareVersion: Int,
    ppgParametersProvider: PpgParametersProvider,
    useSamplingRateEstimator: Boolean,
    private val noPeakDetectedTimeout: Duration = 5.seconds,
) : PpgAcquisitionControllerModule {
    private val logger: LoggerInterface = getAcquisitionLogModule().getLogger("PPG-Controller")

    /**
     * Two seconds of samples at the nominal rate read at construction; at 100 Hz this is 200, so
     * LEAD_OFF is reported from the 201st consecutive sample without signal.
     */
    private val sensorDisconnectedThreshold: Int = ppgModule.ppgSamplingRate.value.toInt() * 2
    private var utilityFrequency: UtilityFrequency = UtilityFrequency.UNKNOWN

    override val samplingRate: StateFlow<Float> = ppgModule.ppgSamplingRate
    override val supportCalibration: Boolean =
        ppgModule.ppgCalibrationControlMode != PpgCalibrationControlMode.FULL_DEVICE

    private val utilityFrequencyConfigRequired = AtomicBoolean(false)

    //Streams
    override val gapDetected = MutableSharedFlow<AcquisitionSampleGap>()
    /**
     * Buffer holds four seconds of samples at the nominal rate before emit suspends the processing
     * flow.
     */
    override val ppgSampleStream =
        MutableSharedFlow<PpgAcquisitionData>(extraBufferCapacity = ppgModule.ppgSamplingRate.value.toInt() * 4)
    override val ppgStatusStream = MutableStateFlow(PpgStatus.NORMAL)
    override val rawSpo2Stream =
        MutableSharedFlow<Spo2Sample>(extraBufferCapacity = 20)

    override val spo2Stream: MutableStateFlow<Float> = MutableStateFlow(0f)
    override val perfusionIndexStream: MutableStateFlow<Float> = MutableStateFlow(0f)
    override val rawPeakDetectionStream = MutableSharedFlow<Long?>(extraBufferCapacity = 20)
    override val rawDataStream = ppgModule.ppgStream()
    private val _ppgBeepStream = MutableSharedFlow<Unit>()


    val ppgBeepStream: SharedFlow<Unit> = _ppgBeepStream.asSharedFlow()
    override val lostSamples: StateFlow<Int> = ppgModule.ppgLostSamples

    private val ppgCalibrationController =
        PpgCalibrationController(scope, ppgModule) {
            // Read at call time, so parameters follow the latest changeUtilityFrequency value.
            ppgParametersProvider.getPpgParameters(deviceType, firmwareVersion, utilityFrequency)
        }

    private val PpgStatus.notOk: Boolean
        get() = this == PpgStatus.CABLE_DISCONNECTED || this == PpgStatus.LEAD_OFF || this == PpgStatus.SENSOR_ERROR

    init {

        // The calculator keeps this rate for the whole acquisition; later changes to samplingRate
        // do not reach it.
        val fsSnapshot = samplingRate.value

        // Create processed data flow
        val data = ppgModule.ppgStream().processData(fsSnapshot).shareIn(scope, started = SharingStarted.Eagerly)

        // Sampling rate estimation
        scope.launch {
            if (!useSamplingRateEstimator) return@launch

            var firstSample: ProcessedPpgData? = null
            data.collect {
                // The first sample is kept for the whole run, so the estimate averages over
                // everything seen; 500 ids over 5000 ms gives 100 Hz.
                val first = firstSample ?: it.also { sample -> firstSample = sample }
                val elapsedMillis = it.timestamp - first.timestamp
                // Skips samples sharing the first timestamp, which would divide by zero.
                if (elapsedMillis > 0) {
                    val estimated = (it.sampleId - first.sampleId) * 1000f / elapsedMillis
                    logger.v { "Estimated sampling rate: $estimated Hz (nominal: $fsSnapshot Hz)" }
                }
            }
        }

        // Track the sensor status
        scope.launch {
            // Starts from NORMAL before any sample is seen; the filter then only writes on a
            // change of status.
            ppgStatusStream.value = PpgStatus.NORMAL

            data
                .map { it.status }
                .filter { it != ppgStatusStream.value }
                .collect { ppgStatusStream.value = it }
        }

        // Compute spo2 and perfusion index, resetting them when no peak is detected for too long
        scope.launch {
            val spo2MovingAverageFilter = MovingAverageFilter(6)
            val perfusionIndexMovingAverageFilter = MovingAverageFilter(6)

            spo2Stream.update { 0f }
            perfusionIndexStream.update { 0f }

            // Number of peaks found so far
            var peakCount = 0
            // Sample id of the last detected peak
            var lastPeak: Int? = null

            val fs = samplingRate.value
            // Timeout converted to samples at the rate read when this coroutine starts; 5 s at 100
            // Hz gives 500 samples.
            val noPeakDetectedSamples = (noPeakDetectedTimeout.inWholeMilliseconds * fs / 1000f).toInt()

            fun noPeakDetectedForTooLong(sampleId: Int, lastPeakSampleId: Int?): Boolean {
                if (lastPeakSampleId == null) return false
                // Strictly greater, so exactly noPeakDetectedSamples samples after the last peak
                // is still within the timeout.
                val hasNoPeakForATime = sampleId - lastPeakSampleId > noPeakDetectedSamples
                if (hasNoPeakForATime) {
                    logger.v { "No peak detected for $noPeakDetectedTimeout ($noPeakDetectedSamples samples)" }
                }
                return hasNoPeakForATime
            }

            suspend fun resetDetector() {
                spo2MovingAverageFilter.clear()
                spo2Stream.update { 0f }
                perfusionIndexMovingAverageFilter.clear()
                perfusionIndexStream.update { 0f }
                rawPeakDetectionStream.emit(null) // null marks a reset of the peak detection
                logger.d { "Peak detector reset" }
            }

            data.collect {
                // Checked before peak handling, so a peak arriving after a long gap first resets
                // the filters and then starts them again from this peak.
                if (noPeakDetectedForTooLong(it.sampleId, lastPeak)) {
                    // Reset the computed spo2
                    resetDetector()
                    // With lastPeak null the timeout check returns false, so the reset fires once
                    // per gap rather than on every following sample.
                    lastPeak = null
                }

                val spo2Values = it.spo2Values ?: return@collect
                lastPeak = it.sampleId
                peakCount++
                logger.v {
                    buildString {
                        append("Peak #").appendLine(peakCount)
                        append("Status: ").appendLine(it.status)
                        append("PPG: ").appendLine(it.filteredData.toString())
                        appendLine("Spo2 analysis")
                        append("- spo2: ").appendLine(spo2Values.spo2)
                        append("- perfusion index: ").appendLine(spo2Values.perfusionIndex)
                    }
                }
                rawPeakDetectionStream.emit(it.timestamp)
                _ppgBeepStream.emit(Unit)

                // Peaks still reach the raw peak and beep streams while the status is bad; only
                // the SpO2 and perfusion index values are withheld.
                if (it.status.notOk) return@collect

                // We have a peak and status is OK so we can calculate the metrics
                rawSpo2Stream.emit(Spo2Sample(it.timestamp, spo2Values.spo2))
                // The published values change only when push returns a non-null result.
                spo2MovingAverageFilter.push(spo2Values.spo2)?.let { value -> spo2Stream.value = value }
                perfusionIndexMovingAverageFilter.push(spo2Values.perfusionIndex)
                    ?.let { value -> perfusionIndexStream.value = value }
            }
        }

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

    private fun Flow<PpgData>.processData(fs: Float): Flow<ProcessedPpgData> = flow {
        val spo2Calculator = Spo2Calculator(fs)
        // Consecutive samples without sensor signal
        var noSignalCount = 0

        this@processData.collect { ppgData ->
            if (utilityFrequencyConfigRequired.getAndSet(false)) {
                spo2Calculator.setUtilityFrequency(utilityFrequency)
            }

            val filteredData = spo2Calculator.filter(ppgData)
            ppgSampleStream.emit(filteredData)

            noSignalCount = if (ppgData.hasSignal) 0 else noSignalCount + 1
            // This flow only yields NORMAL or LEAD_OFF; the other states checked by notOk are
            // never produced here.
            val status = if (noSignalCount > sensorDisconnectedThreshold) PpgStatus.LEAD_OFF else PpgStatus.NORMAL

            emit(
                ProcessedPpgData(
                    sampleId = ppgData.sampleId,
                    filteredData = filteredData,
                    status = status,
                    timestamp = ppgData.timestamp,
                    spo2Values = spo2Calculator.process(filteredData),
                )
            )
        }
    }

    override fun changeUtilityFrequency(newFrequency: UtilityFrequency) {
        // The frequency is written before the atomic flag is set, so a reader that sees the flag
        // also sees the new value.
        utilityFrequency = newFrequency
        utilityFrequencyConfigRequired.set(true)
    }

    override suspend fun getPpgParameters(): Result<PpgState> =
        ppgModule.getPpgParameters()

    override suspend fun setPpgParameters(state: PpgState): Result<Boolean> =
        ppgModule.setPpgParameters(state)

    override fun startPpgCalibration() {
        scope.launch {
            ppgCalibrationController.startPpgCalibration()
        }
    }

    /**
     * peakFound is true exactly when the calculator returned values for this sample.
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
