/*
 * Turns PPG data packets from the device's incoming message stream into timestamped PpgData
 * samples, with red and infrared converted to current, and publishes them on a shared flow.
 * Acquisition begins only when startConvertingSamples is called. It runs a converter, a
 * sampling-rate updater and a lost-sample counter, all as children of one job. That job is
 * cancelled by stopConvertingData or by the next start. Parameter, diagnosis and calibration
 * requests go through the interactor as request/response or ack/nack exchanges.
 */
package vet.inpulse.libcomm.core.device.module.impl.ppg

import kotlin.math.roundToLong
import kotlin.ranges.ClosedRange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import vet.inpulse.libcomm.core.device.data.PpgCalibrationControlMode
import vet.inpulse.libcomm.core.device.data.PpgCalibrationParameters
import vet.inpulse.libcomm.core.device.data.PpgData
import vet.inpulse.libcomm.core.device.data.PpgDiagnosis
import vet.inpulse.libcomm.core.device.data.PpgState
import vet.inpulse.libcomm.core.device.module.PpgModule
import vet.inpulse.libcomm.core.device.module.impl.SampleIdWithTimestamp
import vet.inpulse.libcomm.core.io.engine.whileStopNotSignaled
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.protocol.message.ModuleConfig
import vet.inpulse.libcomm.core.protocol.message.PpgDataMessage
import vet.inpulse.libcomm.core.protocol.message.PpgDiagnosisMessage
import vet.inpulse.libcomm.core.protocol.message.PpgGetDiagnosis
import vet.inpulse.libcomm.core.protocol.message.PpgGetParameters
import vet.inpulse.libcomm.core.protocol.message.PpgModuleSample
import vet.inpulse.libcomm.core.protocol.message.PpgParameters
import vet.inpulse.libcomm.core.protocol.message.PpgSetParameters
import vet.inpulse.libcomm.core.protocol.message.PpgStartCalibration
import vet.inpulse.libcomm.core.util.SamplingRateEstimatorImpl
import vet.inpulse.libcomm.core.util.convertPpgRawVoltageToCurrent
import vet.inpulse.libcomm.core.util.detectGap

class NewPpgModuleImpl(
    private val interactor: Interactor,
    override val ppgCalibrationControlMode: PpgCalibrationControlMode
) : PpgModule {

    /**
     * Parent of every coroutine started by startConvertingSamples; replaced on each start and
     * cleared on stop.
     */
    private var acquisitionJob: Job? = null
    /**
     * Has no replay, so a subscriber sees only samples emitted after it subscribes; the extra
     * buffer lets emit go on without suspending until 1000 items are waiting on slow collectors.
     */
    private val _ppgStream = MutableSharedFlow<PpgData>(extraBufferCapacity = 1000)
    override val ppgSamplingRate = MutableStateFlow(0f)
    /**
     * Only ever incremented here; starting acquisition again does not reset it.
     */
    override val ppgLostSamples = MutableStateFlow(0)

    /**
     * Gains outside their valid range are replaced by 1 for the first stage and 0 for the second
     * before conversion, so out-of-range calibration values are not passed to the converter.
     */
    private fun getConvertedIr(sample: PpgModuleSample): Float {
        val gain1 =
            sample.calibrationInfo.gainIR1.validOrElse(PpgState.VALID_G1_RANGE, 1)
        val gain2 = sample.calibrationInfo.gainIR2.validOrElse(PpgState.VALID_G2_RANGE, 0)

        return convertPpgRawVoltageToCurrent(
            sample.infraredRaw,
            sample.infraredLightRaw,
            gain1,
            gain2
        )
    }

    private fun getConvertedRed(sample: PpgModuleSample): Float {
        val gain1 = sample.calibrationInfo.gainRed1.validOrElse(PpgState.VALID_G1_RANGE, 1)
        val gain2 = sample.calibrationInfo.gainRed2.validOrElse(PpgState.VALID_G2_RANGE, 0)

        return convertPpgRawVoltageToCurrent(sample.redRaw, sample.redLightRaw, gain1, gain2)
    }

    /**
     * Runs in the caller's scope, so it is cancelled together with the acquisition job; each gap
     * found in consecutive sample ids adds its count of lost samples.
     */
    private fun CoroutineScope.startMonitoringLostSamples() {
        launch {
            ppgStream()
                .map { it.sampleId }
                .detectGap()
                .collect {
                    ppgLostSamples.value += it.numSamplesLost
                }
        }
    }

    /**
     * For example, 5.validOrElse(0..3, 1) gives 1, while 2 gives 2.
     */
    private fun Int.validOrElse(range: ClosedRange<Int>, default: Int) =
        if (this in range) this else default

    override suspend fun calibratePpg(ppgCalibrationParameters: PpgCalibrationParameters): Result<Boolean> =
        when (ppgCalibrationControlMode) {
            // Returns success(false) without sending anything to the device.
            PpgCalibrationControlMode.FULL_DEVICE -> Result.success(false)
            PpgCalibrationControlMode.MIXED,
            PpgCalibrationControlMode.FULL_CLIENT ->
                if (ppgCalibrationParameters.valid()) {
                    PpgStartCalibration(ppgCalibrationParameters).let {
                        interactor.sendAndCheckAckOrNack(it)
                    }
                } else {
                    // Invalid parameters fail locally and no message is sent.
                    Result.failure(IllegalArgumentException("Value in $ppgCalibrationParameters is out of valid bounds."))
                }
        }

    override suspend fun getPpgParameters(): Result<PpgState> {
        // Waits for the first incoming message matching the predicate; the cast below relies on
        // that predicate having matched only PpgParameters.
        val res = interactor.sendAndWaitForResponse(
            PpgGetParameters,
            { message -> message is PpgParameters },
            1L,
            1000L,
        )

        return res.map { it.message as PpgParameters }.map { it.params }
    }

    override fun ppgStream(): Flow<PpgData> {
        return _ppgStream
    }

    override suspend fun requestPpgDiagnosis(): Result<PpgDiagnosis> {
        val res = interactor.sendAndWaitForResponse(
            PpgGetDiagnosis,
            { message -> message is PpgDiagnosisMessage },
            1L,
            1000L,
        )

        return res.map { it.message as PpgDiagnosisMessage }.map { it.diagnosis }
    }

    override suspend fun setPpgParameters(ppgState: PpgState): Result<Boolean> {
        // Validation happens before sending, so out-of-bounds states never reach the device.
        if (!ppgState.valid()) {
            return Result.failure(IllegalArgumentException("Value in $ppgState is out of valid bounds."))
        }

        val message = PpgSetParameters(ppgState)
        return interactor.sendAndCheckAckOrNack(message)
    }

    fun startConvertingSamples(scope: CoroutineScope, config: ModuleConfig.Ppg) {
        acquisitionJob?.cancel()
        // The new job is a child of the scope's job, so cancelling the scope stops acquisition,
        // while cancelling this job leaves the scope running.
        acquisitionJob = Job(scope.coroutineContext[Job])

        val initialSamplingRate: Float = config.samplingRate.nominal
        // At a nominal 100 Hz the estimator needs 1000 samples, about ten seconds of data, before
        // it estimates.
        val ppgSamplingRateEstimationTimeFrame = (10 * initialSamplingRate).toInt()
        val estimator = SamplingRateEstimatorImpl(minimumSampleSize = ppgSamplingRateEstimationTimeFrame)
        ppgSamplingRate.value = initialSamplingRate

        scope.launch(acquisitionJob!!) {
            launch {
                val initialSamplePeriodInMillis = 1000.0 / initialSamplingRate
                // Starts with id -1 and is replaced by the first packet when isInitialized reports
                // false.
                var ref = SampleIdWithTimestamp(-1, Clock.System.now().toEpochMilliseconds())

                // Messages from an epoch older than the one current at start are filtered out.
                val obsoleteEpoch = interactor.engine.currentEpoch
                interactor.engine.incomingMessageStream
                    .whileStopNotSignaled(interactor.engine.onStopSignal)
                    .filter { it.epoch >= obsoleteEpoch && it.message is PpgDataMessage }
                    .map { it.message as PpgDataMessage }
                    .map { it.data }
                    .collect { packet ->
                        estimator.update(packet.sampleIdOfFirst, packet.samples.size)

                        if (!ref.isInitialized()) {
                            // The reference time is set back by the first packet's duration: at
                            // 100 Hz a 25-sample packet gives ref = now - 250 ms.
                            ref = SampleIdWithTimestamp(
                                packet.sampleIdOfFirst,
                                Clock.System.now().toEpochMilliseconds() -
                                    (packet.samples.size * initialSamplePeriodInMillis).roundToLong()
                            )
                        }

                        packet.samples.forEachIndexed { idx, it ->
                            val sampleId = packet.sampleIdOfFirst - ref.sampleId + idx
                            val timestamp =
                                (sampleId * initialSamplePeriodInMillis).roundToLong() + ref.timestamp
                            val ppgData = PpgData(
                                sampleId = sampleId,
                                red = getConvertedRed(it),
                                infrared = getConvertedIr(it),
                                status = it.calibrationInfo.status,
                                redRaw = it.redRaw,
                                infraredRaw = it.infraredRaw,
                                redLightRaw = it.redLightRaw,
                                infraredLightRaw = it.infraredLightRaw,
                                calibrationInfo = it.calibrationInfo,
                                timestamp = timestamp,
                            )

                            // Suspends only when the extra buffer is full.
                            _ppgStream.emit(ppgData)
                        }
                    }
            }

            launch {
                // Null estimates are skipped, so the published rate stays at the nominal value
                // until the estimator produces one.
                estimator.estimatedSamplingRate.collect { estimate ->
                    estimate?.estimateValue?.let { newPpgSamplingRate ->
                        ppgSamplingRate.value = newPpgSamplingRate
                    }
                }
            }

            startMonitoringLostSamples()
        }
    }

    fun stopConvertingData() {
        // Cancels the converter, the rate updater and the lost-sample counter together.
        acquisitionJob?.cancel()
        acquisitionJob = null
    }

    companion object {
        private const val TAG = "MonitorV2PpgModule"
    }
}
