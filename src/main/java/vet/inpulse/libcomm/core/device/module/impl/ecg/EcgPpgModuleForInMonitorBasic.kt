/*
 * Splits the device's combined ECG/PPG packets into separate ECG and PPG sample flows and sends
 * PPG calibration and parameter commands through the interactor. startConvertingSamples collects
 * EcgPpgData messages from the interactor's engine, numbers and timestamps samples from their
 * packet id offsets and the nominal rates, and converts raw values. Two sibling coroutines turn
 * the sampling-rate estimator's output into the rate state flows and turn gaps in PPG sample ids
 * into lost-sample counts. All three run under one job, which stopConvertingSamples or a later
 * start cancels.
 */
package vet.inpulse.libcomm.core.device.module.impl.ecg

import kotlin.math.roundToLong
import kotlin.ranges.ClosedRange

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import kotlinx.datetime.Clock

import vet.inpulse.libcomm.core.device.data.EcgData
import vet.inpulse.libcomm.core.device.data.EcgDataType
import vet.inpulse.libcomm.core.device.data.EcgLeadOff
import vet.inpulse.libcomm.core.device.data.PpgCalibrationControlMode
import vet.inpulse.libcomm.core.device.data.PpgCalibrationParameters
import vet.inpulse.libcomm.core.device.data.PpgData
import vet.inpulse.libcomm.core.device.data.PpgDiagnosis
import vet.inpulse.libcomm.core.device.data.PpgState
import vet.inpulse.libcomm.core.device.module.EcgModule
import vet.inpulse.libcomm.core.device.module.PpgModule
import vet.inpulse.libcomm.core.device.module.hardware.Ads129xCalculator
import vet.inpulse.libcomm.core.io.engine.whileStopNotSignaled
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.protocol.message.EcgPpgData
import vet.inpulse.libcomm.core.protocol.message.EcgSamplingRate
import vet.inpulse.libcomm.core.protocol.message.MonitorEcgSample
import vet.inpulse.libcomm.core.protocol.message.MonitorPpgSample
import vet.inpulse.libcomm.core.protocol.message.PpgDiagnosisMessage
import vet.inpulse.libcomm.core.protocol.message.PpgGetDiagnosis
import vet.inpulse.libcomm.core.protocol.message.PpgGetParameters
import vet.inpulse.libcomm.core.protocol.message.PpgParameters
import vet.inpulse.libcomm.core.protocol.message.PpgSamplingRate
import vet.inpulse.libcomm.core.protocol.message.PpgSetParameters
import vet.inpulse.libcomm.core.protocol.message.PpgStartCalibration
import vet.inpulse.libcomm.core.util.SamplingRateEstimatorImpl
import vet.inpulse.libcomm.core.util.convertPpgRawVoltageToCurrent
import vet.inpulse.libcomm.core.util.detectGap
import vet.inpulse.shared.all.models.EcgLeadData

/**
 * Converts combined ECG/PPG packets from the device into separate ECG and PPG streams.
 * Each packet carries two ECG samples and one PPG sample.
 */
class EcgPpgModuleForInMonitorBasic(
    private val interactor: Interactor,
    override val ppgCalibrationControlMode: PpgCalibrationControlMode
) : EcgModule,
    PpgModule {

    /**
     * Turns ECG lead ADC counts into millivolts in convertEcgSamples.
     */
    private val adsCalculator = Ads129xCalculator(2.4f, 2)
    /**
     * The ECG buffer is twice the PPG one because each packet yields two ECG emissions per PPG
     * emission; with subscribers present and the buffer full, emit suspends the packet collector.
     */
    private val _ecgStream = MutableSharedFlow<EcgData>(extraBufferCapacity = 2000)
    private val _ppgStream = MutableSharedFlow<PpgData>(extraBufferCapacity = 1000)

    /**
     * Parent of every coroutine launched by startConvertingSamples, so cancelling it stops
     * conversion, rate estimation and gap counting together.
     */
    private var acquisitionJob: Job? = null

    /**
     * Reads 0 until startConvertingSamples publishes the nominal rate.
     */
    override val ppgSamplingRate = MutableStateFlow(0f)

    override val ecgSamplingRate = MutableStateFlow(0f)

    /**
     * Only ever increased in this class, so counts carry over across restarts of conversion.
     */
    override val ppgLostSamples = MutableStateFlow(0)

    override val ecgLostSamples = MutableStateFlow(0)

    /**
     * Last in-range gains seen in V2 samples, used when a sample reports an out-of-range gain;
     * until a valid one arrives, G1 falls back to 1 and G2 to 0.
     */
    private var lastG1IR = 1

    private var lastG1Red = 1

    private var lastG2IR = 0

    private var lastG2Red = 0

    override val ecgDataType: EcgDataType = EcgDataType.BIPOLARS_WITH_1_PRECORDIAL

    /**
     * FULL_DEVICE sends nothing and reports success(false); other modes reject invalid parameters
     * locally before sending PpgStartCalibration, and return the device's ack or nack outcome.
     */
    override suspend fun calibratePpg(ppgCalibrationParameters: PpgCalibrationParameters) = when (ppgCalibrationControlMode) {
        PpgCalibrationControlMode.FULL_DEVICE -> Result.success(false)
        PpgCalibrationControlMode.MIXED, PpgCalibrationControlMode.FULL_CLIENT -> {
            if (!ppgCalibrationParameters.valid()) {
                Result.failure(IllegalArgumentException("Value in $ppgCalibrationParameters is out of valid bounds."))
            } else {
                val command = PpgStartCalibration(ppgCalibrationParameters)
                interactor.sendAndCheckAckOrNack(command)
            }
        }
    }

    override fun ecgStream(): Flow<EcgData> = _ecgStream

    /**
     * Waits for the first PpgParameters reply; a failure from the interactor passes through both
     * map steps unchanged.
     */
    override suspend fun getPpgParameters() = interactor.sendAndWaitForResponse(PpgGetParameters, { it is PpgParameters }, 1L, 1000L)
        .map { it.message as PpgParameters }
        .map { it.params }

    override fun ppgStream(): Flow<PpgData> = _ppgStream

    override suspend fun requestPpgDiagnosis(): Result<PpgDiagnosis> = interactor.sendAndWaitForResponse(PpgGetDiagnosis, { it is PpgDiagnosisMessage }, 1L, 1000L)
        .map { it.message as PpgDiagnosisMessage }
        .map { it.diagnosis }

    /**
     * An invalid state fails immediately without contacting the device.
     */
    override suspend fun setPpgParameters(ppgState: PpgState) = if (!ppgState.valid()) {
        Result.failure(IllegalArgumentException("Value in $ppgState is out of valid bounds."))
    } else {
        val command = PpgSetParameters(ppgState)
        interactor.sendAndCheckAckOrNack(command)
    }

    /**
     * Leads keep their order lead1, lead2, lead3 in the resulting array.
     */
    private fun convertEcgSamples(sample: MonitorEcgSample) = EcgLeadData(
        floatArrayOf(
            adsCalculator.adcToMilliVolts(sample.lead1),
            adsCalculator.adcToMilliVolts(sample.lead2),
            adsCalculator.adcToMilliVolts(sample.lead3)
        )
    )

    private suspend fun emitEcgSamples(
        firstTimestamp: Long,
        packet: EcgPpgData,
        tsEcg: Double,
        firstPacketId: Int
    ) {
        // ECG ids count from the first packet, two per packet: with firstPacketId 10 and packetId
        // 13 the ids are 6 and 7, and with tsEcg 2.0 ms timestamp1 is firstTimestamp + 12.
        val sampleId = (packet.packetId - firstPacketId) * 2
        val timestamp1 = (tsEcg * sampleId).roundToLong() + firstTimestamp
        val emit1 = EcgData(
            sampleId,
            convertEcgSamples(packet.ecgSample1),
            EcgLeadOff.fromInMonitorBasic(packet.ecgSample1.leadOff),
            timestamp1
        )
        // Placed one ECG period after the first sample, with the Double sum rounded to whole
        // milliseconds.
        val emit2 = EcgData(
            sampleId + 1,
            convertEcgSamples(packet.ecgSample2),
            EcgLeadOff.fromInMonitorBasic(packet.ecgSample2.leadOff),
            (timestamp1 + tsEcg).roundToLong()
        )

        _ecgStream.emit(emit1)
        _ecgStream.emit(emit2)
    }

    private suspend fun emitPpgSample(
        firstTimestamp: Long,
        packet: EcgPpgData,
        tsPpg: Double,
        firstPacketId: Int
    ) {
        // One PPG sample per packet, so the offset is in packets: packet offset 3 with tsPpg 4.0
        // ms gives firstTimestamp + 12, matching that packet's first ECG timestamp. The sampleId,
        // unlike ECG, is the raw packetId.
        val timestamp = (tsPpg * (packet.packetId - firstPacketId)).roundToLong() + firstTimestamp
        // V1 carries red and infrared as Float bit patterns with no raw fields; V2 carries raw
        // readings that are converted to current with the tracked gains.
        val emitPpg = when (val sample = packet.ppgSample) {
            is MonitorPpgSample.V1 -> PpgData(
                sampleId = packet.packetId,
                red = Float.fromBits(sample.red),
                infrared = Float.fromBits(sample.infraRed),
                status = sample.status,
                redRaw = null,
                infraredRaw = null,
                redLightRaw = null,
                infraredLightRaw = null,
                calibrationInfo = sample.state,
                timestamp = timestamp
            )

            is MonitorPpgSample.V2 -> PpgData(
                sampleId = packet.packetId,
                red = getConvertedRed(sample),
                infrared = getConvertedIr(sample),
                status = sample.state.status,
                redRaw = sample.red,
                infraredRaw = sample.infraRed,
                redLightRaw = sample.redLight,
                infraredLightRaw = sample.infraRedLight,
                calibrationInfo = sample.state,
                timestamp = timestamp
            )
        }

        _ppgStream.emit(emitPpg)
    }

    /**
     * Updates the remembered red gains as a side effect, so an out-of-range gain in this sample
     * reuses the gain from an earlier sample.
     */
    private fun getConvertedRed(sample: MonitorPpgSample.V2): Float {
        lastG1Red = sample.state.gainRed1.validOrElse(PpgState.VALID_G1_RANGE, lastG1Red)
        lastG2Red = sample.state.gainRed2.validOrElse(PpgState.VALID_G2_RANGE, lastG2Red)
        return convertPpgRawVoltageToCurrent(
            sample.red,
            sample.redLight,
            lastG1Red,
            lastG2Red
        )
    }

    private fun getConvertedIr(sample: MonitorPpgSample.V2): Float {
        lastG1IR = sample.state.gainIR1.validOrElse(PpgState.VALID_G1_RANGE, lastG1IR)
        lastG2IR = sample.state.gainIR2.validOrElse(PpgState.VALID_G2_RANGE, lastG2IR)
        return convertPpgRawVoltageToCurrent(
            sample.infraRed,
            sample.infraRedLight,
            lastG1IR,
            lastG2IR
        )
    }

    /**
     * A gap of n missing PPG ids means n lost packets, hence n PPG and 2n ECG samples. Because the
     * shared flow has no replay, only samples emitted after this collector subscribes are checked.
     */
    private fun startMonitoringLostSamples(scope: CoroutineScope) {
        scope.launch {
            ppgStream().map { it.sampleId }.detectGap().collect { gap ->
                ppgLostSamples.value += gap.numSamplesLost
                ecgLostSamples.value += gap.numSamplesLost * 2
            }
        }
    }

    fun startConvertingSamples(scope: CoroutineScope) {
        // Cancelling first keeps a second start from running two collectors that would emit every
        // sample twice.
        acquisitionJob?.cancel()
        // Child of the caller's job, so cancelling the caller's scope also stops acquisition.
        acquisitionJob = Job(scope.coroutineContext[Job])
        val samplingRateEstimator = SamplingRateEstimatorImpl((10 * defaultPpgSamplingRate.nominal).toInt())
        // Publishes nominal rates right away so readers see a value before the estimator produces
        // one.
        updateSamplingRate(defaultPpgSamplingRate.nominal)
        scope.launch(acquisitionJob!!) {
            launch {
                // Evaluated on the first packet rather than at start, so timestamps begin when
                // data first arrives; only this collector reads it, hence no synchronisation.
                val firstSampleTimestamp by lazy(LazyThreadSafetyMode.NONE) { Clock.System.now().toEpochMilliseconds() }
                val tsEcg = 1000.0 / defaultEcgSamplingRate.nominal
                val tsPpg = 1000.0 / defaultPpgSamplingRate.nominal
                // -1 means no packet seen yet; the first packet's id becomes the zero point for
                // ids and timestamps.
                var firstPacketId = -1
                // Messages tagged with an epoch older than the one current at start are dropped.
                val currentEpoch = interactor.engine.currentEpoch
                interactor.engine.incomingMessageStream
                    .whileStopNotSignaled(interactor.engine.onStopSignal)
                    .filter { it.epoch >= currentEpoch && it.message is EcgPpgData }
                    .map { it.message as EcgPpgData }
                    .collect { ecgPpg ->

                        if (firstPacketId < 0) {
                            firstPacketId = ecgPpg.packetId
                        }

                        // Counts one sample per packet, so the estimate is the PPG rate.
                        samplingRateEstimator.update(ecgPpg.packetId, 1)

                        // ECG is emitted before PPG for each packet, so ECG subscribers see a
                        // packet's samples first.
                        emitEcgSamples(firstSampleTimestamp, ecgPpg, tsEcg, firstPacketId)

                        emitPpgSample(firstSampleTimestamp, ecgPpg, tsPpg, firstPacketId)
                    }
            }
            launch {
                // Null estimates are ignored, leaving the last published rate in place.
                samplingRateEstimator.estimatedSamplingRate
                    .collect { estimate ->
                        estimate?.let { updateSamplingRate(it.estimateValue) }
                    }
            }
            // Launched in the acquisition scope so stopConvertingSamples cancels it too.
            startMonitoringLostSamples(this)
        }
    }

    private fun updateSamplingRate(ppgFs: Float) {
        ppgSamplingRate.value = ppgFs
        // Two ECG samples per packet make the ECG rate double the PPG rate, e.g. 250 becomes 500.
        ecgSamplingRate.value = ppgFs * 2
    }

    fun stopConvertingSamples() {
        // Rate and lost-sample state flows keep their last values after stopping.
        acquisitionJob?.cancel()
        acquisitionJob = null
    }

    /**
     * Membership uses the range's inclusive bounds.
     */
    private fun Int.validOrElse(validRange: ClosedRange<Int>, defaultValue: Int): Int = if (this !in validRange) {
        defaultValue
    } else {
        this
    }

    /**
     * Timestamps always use these nominal rates; the estimated rate only feeds the rate state
     * flows.
     */
    companion object {
        internal val defaultEcgSamplingRate = EcgSamplingRate.Hz500
        internal val defaultPpgSamplingRate = PpgSamplingRate.Hz250
    }
}
