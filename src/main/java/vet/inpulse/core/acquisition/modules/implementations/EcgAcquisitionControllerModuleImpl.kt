/*
 * Builds the ECG acquisition pipeline for one device and exposes its outputs as flows. The device
 * stream is filtered and run through peak detection once, and the result is shared eagerly.
 * Sampling-rate estimation and the raw peak relay both read that shared result. Lead-off reporting
 * and sample-gap detection each collect the raw stream on their own. Pad state drives which lead
 * the detector watches through an atomic index. A utility-frequency change is handed off as a
 * stored value plus a pending flag.
 */
package vet.inpulse.core.acquisition.modules.implementations

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

import kotlinx.atomicfu.AtomicInt
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

import vet.inpulse.core.acquisition.acquisitionLogModule
import vet.inpulse.core.acquisition.modules.EcgAcquisitionControllerModule
import vet.inpulse.core.acquisition.utils.coroutines.downSampling
import vet.inpulse.core.acquisition.utils.coroutines.reduceBatched
import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.core.models.utils.UtilityFrequency
import vet.inpulse.libcomm.core.device.data.EcgChannel
import vet.inpulse.libcomm.core.device.data.EcgData
import vet.inpulse.libcomm.core.device.data.EcgDataType
import vet.inpulse.libcomm.core.device.data.EcgLeadOff
import vet.inpulse.libcomm.core.device.module.EcgModule
import vet.inpulse.libcomm.core.device.module.EcgTouchingPadsModule
import vet.inpulse.libcomm.core.util.AcquisitionSampleGap
import vet.inpulse.libcomm.core.util.detectGap
import vet.inpulse.shared.all.log.LoggerInterface
import vet.inpulse.shared.all.models.EcgLeadData

/**
 * Construction fails with a NullPointerException unless the device already reports a sampling rate
 * and a data type. The rate read here also fixes buffer sizes and every sample-based threshold for
 * this instance's lifetime.
 */
internal class EcgAcquisitionControllerModuleImpl(
    private val scope: CoroutineScope,
    private val device: EcgModule,
    species: KnownSpecies,
    useSamplingRateEstimator: Boolean,
    internal val noPeakDetectedTimeout: Duration = 5.seconds,
) : EcgAcquisitionControllerModule {

    /**
     * One sample carried through the pipeline, with fields mutable. peakFound is nullable, so a
     * sample can carry no peak decision at all.
     */
    data class ProcessedEcgData(
        var sampleId: Int,
        var filteredData: EcgLeadData,
        var timestamp: Long,
        var peakFound: Boolean?,
        var leadOff: EcgLeadOff,
    )

    internal val logger: LoggerInterface = acquisitionLogModule.getLogger(EcgAcquisitionControllerModuleImpl::class)

    /**
     * Read together with utilityFrequencyConfigRequired; it is only meaningful while that flag is
     * pending.
     */
    internal var utilityFrequency: UtilityFrequency = UtilityFrequency.UNKNOWN

    /**
     * Null updates from the device are dropped, so the state keeps the last known rate and starts
     * from the rate read at construction.
     */
    override val samplingRate: StateFlow<Float> =
        device.ecgSamplingRate.filterNotNull().stateIn(scope, SharingStarted.Eagerly, device.ecgSamplingRate.value!!)
    internal val utilityFrequencyConfigRequired: AtomicBoolean = AtomicBoolean(false)

    override val ecgDataType: EcgDataType = device.ecgDataType!!

    override val rawDataStream: Flow<EcgData> = device.ecgStream()

    /**
     * Holds about four seconds of samples before emitters suspend: at 250 Hz that is 250 * 4 =
     * 1000 entries.
     */
    override val filteredDataStream: MutableSharedFlow<EcgLeadData> =
        MutableSharedFlow(extraBufferCapacity = samplingRate.value.toInt() * 4)

    override val ecgLeadOffStream: MutableStateFlow<EcgLeadOff> = MutableStateFlow(EcgLeadOff.ALL_OFF)

    override fun changeUtilityFrequency(newFrequency: UtilityFrequency) {
        this.utilityFrequency = newFrequency
        // The flag is raised after the frequency is stored, so a reader that sees the flag finds
        // the new value already written.
        this.utilityFrequencyConfigRequired.set(true)
    }

    /**
     * Has no replay or buffer, so a gap emitted with no subscriber is lost, and with subscribers
     * emission suspends the gap collector until they take it.
     */
    override val ecgGapDetected: MutableSharedFlow<AcquisitionSampleGap> = MutableSharedFlow()

    override val rawPeakDetectionStream: MutableSharedFlow<Long?> = MutableSharedFlow(extraBufferCapacity = 50)

    override val lostSamples: StateFlow<Int> = device.ecgLostSamples

    override val isPadsActive: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override suspend fun setPadsActive(active: Boolean): Result<Boolean> {
        // A device without pad support gets success(false) rather than a failure, and isPadsActive
        // stays untouched.
        if (device !is EcgTouchingPadsModule) {
            logger.d { "Unable to set pads active as the device lacks the implementation" }
            return Result.success(false)
        }

        // The device call runs in the module's own scope context.
        return withContext(scope.coroutineContext) {
            device.setPadsActive(active).also { result ->
                if (result.isSuccess && result.getOrNull() == true) {
                    // Local pad state changes only when the device confirms with a success result
                    // holding true, so false results and failures leave it as it was.
                    isPadsActive.value = active
                }
            }
        }
    }

    internal val _ecgBeepStream: MutableSharedFlow<Unit> = MutableSharedFlow()
    internal val ecgBeepStream: SharedFlow<Unit> = _ecgBeepStream.asSharedFlow()

    init {
        // Starts from the current pad state. The collector below keeps it current, so the detector
        // switches lead without restarting the pipeline.
        val detectorLeadIndex = atomic(toDetectorLeadIndex(isPadsActive.value))
        scope.launch {
            isPadsActive
                .map { toDetectorLeadIndex(it) }
                .collect { detectorLeadIndex.value = it }
        }
        // eager
        val samplingRate = samplingRate.value
        val rawDataStream = device.ecgStream()
        // Eager sharing starts filtering at once and lets both block collectors consume one filter
        // and detection run instead of each running its own.
        val globalFiltered: SharedFlow<ProcessedEcgData> =
            filterEcgData(rawDataStream.buffer(), ecgDataType.numChannels, samplingRate)
                .detectPeaks(species, samplingRate, detectorLeadIndex)
                .shareIn(scope, SharingStarted.Eagerly)

        scope.launch(block = samplingRateEstimationBlock(globalFiltered, samplingRate, useSamplingRateEstimator, ))
        scope.launch(block = peakRecordingBlock(globalFiltered))
        scope.launch { startLeadOffStream(rawDataStream, samplingRate) }
        scope.launch { rawDataStream.detectGaps() }
    }

    // region Collaterals

    private fun Flow<ProcessedEcgData>.detectPeaks(
        species: KnownSpecies,
        samplingRate: Float,
        detectorLeadIndex: AtomicInt,
    ): Flow<ProcessedEcgData> = flow(
        detectPeaksBlock(
            species = species,
            samplingRate = samplingRate,
            detectorLeadIndex = detectorLeadIndex,
            globalFiltered = this@detectPeaks,
            noPeakDetectedTimeoutInSamples = (noPeakDetectedTimeout.inWholeMilliseconds * samplingRate / 1000).toInt(),
            minimumSamplesToRecord = (2 * samplingRate).toInt(),
        )
    )

    /**
     * A null last detection means no peak has been seen yet, which never counts as a timeout.
     * Example: 5 s at 250 Hz gives 1250 samples; last peak 1000 and current 2251 gives 1251 >
     * 1250, so it times out. At 2250 it does not.
     */
    internal fun noPeakDetectedForTooLong(
        noPeakDetectedTimeoutInSamples: Int,
        sampleId: Int,
        sampleIdOfLastDetection: Int?
    ): Boolean {
        if (sampleIdOfLastDetection == null) {
            return false
        }
        val result = sampleId - sampleIdOfLastDetection > noPeakDetectedTimeoutInSamples
        if (result) {
            logger.v {
                "No peak detected for $noPeakDetectedTimeout ($noPeakDetectedTimeoutInSamples samples)"
            }
        }
        return result
    }

    private suspend fun Flow<EcgData>.detectGaps() {
        map { it.sampleId }
            .detectGap()
            .collect { ecgGapDetected.emit(it) }
    }

    /**
     * With pads active only V6 matters. Otherwise the detector lead counts as off if either RA or
     * LL is off.
     */
    internal fun isDetectorLeadOff(leadOff: EcgLeadOff): Boolean =
        if (isPadsActive.value)
            leadOff.isChannelOff(EcgChannel.V6)
        else
            leadOff.isChannelOff(EcgChannel.RA) || leadOff.isChannelOff(EcgChannel.LL)

    private fun filterEcgData(
        rawDataStream: Flow<EcgData>,
        numChannels: Int,
        samplingRate: Float,
    ): Flow<ProcessedEcgData> = flow(
        filterEcgDataBlock(
            samplingRate = samplingRate,
            numChannels = numChannels,
            rawDataStream = rawDataStream,
        )
    )

    /**
     * Reads its own raw stream, so lead-off state does not depend on the filter or the detector.
     */
    private suspend fun startLeadOffStream(ecgStream: Flow<EcgData>, samplingRate: Float) {
        ecgStream
            .map { it.leadOffs }
            .downSampling((50.0 / (1000.0 / samplingRate)).toInt())
            .reduceBatched(size = 5, skip = 5) { EcgLeadOff.countLeadOffs(it, 3) }
            .collect { newData ->
                ecgLeadOffStream.value = newData
            }
    }

    /**
     * Wrapped as a lambda so the constructor can launch it. EcgFlowControlCollection receives this
     * module, the initial rate and the estimator switch.
     */
    private fun samplingRateEstimationBlock(
        globalFiltered: SharedFlow<ProcessedEcgData>,
        samplingRate: Float,
        useSamplingRateEstimator: Boolean,
    ): suspend CoroutineScope.() -> Unit = {
        EcgFlowControlCollection(globalFiltered, samplingRate, useSamplingRateEstimator, this@EcgAcquisitionControllerModuleImpl).run()
    }

    /**
     * Runs RawPeakRelay over the shared processed stream, with this module as its target.
     */
    private fun peakRecordingBlock(globalFiltered: SharedFlow<ProcessedEcgData>): suspend CoroutineScope.() -> Unit = {
        RawPeakRelay(globalFiltered, this@EcgAcquisitionControllerModuleImpl).run()
    }

    /**
     * Lets flow {} run detectPeaksFlow with the collector as its output. The timeout arrives
     * already converted to samples, and the minimum to record is two seconds of samples, for
     * example 500 at 250 Hz.
     */
    private fun detectPeaksBlock(
        species: KnownSpecies,
        samplingRate: Float,
        detectorLeadIndex: AtomicInt,
        globalFiltered: Flow<ProcessedEcgData>,
        noPeakDetectedTimeoutInSamples: Int,
        minimumSamplesToRecord: Int,
    ): suspend FlowCollector<ProcessedEcgData>.() -> Unit = {
        detectPeaksFlow(
            species, samplingRate, detectorLeadIndex, globalFiltered, this@EcgAcquisitionControllerModuleImpl,
            noPeakDetectedTimeoutInSamples, minimumSamplesToRecord, this,
        )
    }

    /**
     * Same wrapping for filterEcgDataFlow: this module and the flow collector are passed in, and
     * it emits ProcessedEcgData.
     */
    private fun filterEcgDataBlock(
        samplingRate: Float,
        numChannels: Int,
        rawDataStream: Flow<EcgData>,
    ): suspend FlowCollector<ProcessedEcgData>.() -> Unit = {
        filterEcgDataFlow(samplingRate, numChannels, rawDataStream, this@EcgAcquisitionControllerModuleImpl, this)
    }

    // endregion

}

// Index of the lead used by the peak detector
internal fun toDetectorLeadIndex(isPadsActive: Boolean): Int = if (isPadsActive) 2 else 1
