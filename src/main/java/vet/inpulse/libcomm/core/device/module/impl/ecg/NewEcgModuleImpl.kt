/*
 * Turns raw ECG packets from the interactor's incoming message stream into EcgData samples in
 * millivolts, each with a timestamp and lead-off status, and publishes them on a buffered shared
 * flow. startConvertingEcgData picks an ADC calculator and a starting sampling rate from
 * ecgDataType and the config. It then runs three coroutines under one Job: packet conversion,
 * copying rate estimates into ecgSamplingRate, and gap detection on the emitted stream that adds
 * to ecgLostSamples. Channel reordering and lead-off decoding are chosen once per ecgDataType at
 * construction. stopConvertingData cancels that Job, and a new start cancels any earlier run
 * first.
 */
package vet.inpulse.libcomm.core.device.module.impl.ecg

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock
import kotlin.math.roundToLong

import vet.inpulse.libcomm.core.device.data.EcgData
import vet.inpulse.libcomm.core.device.data.EcgDataType
import vet.inpulse.libcomm.core.device.data.EcgLeadOff
import vet.inpulse.libcomm.core.device.module.EcgModule
import vet.inpulse.libcomm.core.device.module.hardware.Ads1293Calculator
import vet.inpulse.libcomm.core.device.module.hardware.Ads129xCalculator
import vet.inpulse.libcomm.core.device.module.hardware.AdsCalculator
import vet.inpulse.libcomm.core.device.module.impl.SampleIdWithTimestamp
import vet.inpulse.libcomm.core.io.engine.whileStopNotSignaled
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.message.EcgDataMessage
import vet.inpulse.libcomm.core.protocol.message.EcgGain
import vet.inpulse.libcomm.core.protocol.message.ModuleConfig
import vet.inpulse.libcomm.core.util.SamplingRateEstimatorImpl
import vet.inpulse.libcomm.core.util.detectGap
import vet.inpulse.shared.all.models.EcgLeadData
import vet.inpulse.shared.all.log.getLogger

class NewEcgModuleImpl(
    private val interactor: Interactor,
    override val ecgDataType: EcgDataType,
) : EcgModule {
    companion object {
        /** Nominal sampling frequency used for AGILE devices. */
        private const val AGILE_NOMINAL_FS = 533f
    }

    /**
     * Logs a debug line for every sample whose lead-off bytes are null.
     */
    private val logger = libcommLogModule.getLogger<NewEcgModuleImpl>()

    /**
     * Only this many leading channels of each raw sample are converted, and the resulting array is
     * what leadDataBuilder reorders.
     */
    private val numChannels = ecgDataType.numChannels

    /**
     * Job of the current conversion run, or null when stopped.
     */
    private var acquisitionJob: Job? = null

    /**
     * With no replay, emissions are lost while nothing is collecting; the extra 1000 slots let
     * emit return while collectors fall up to 1000 items behind.
     */
    private val _ecgStream = MutableSharedFlow<EcgData>(extraBufferCapacity = 1_000)
    /**
     * Holds 0 until a start sets the starting rate, then follows the estimator.
     */
    override val ecgSamplingRate = MutableStateFlow(0f)
    /**
     * Running total of lost samples; start and stop never reset it.
     */
    override val ecgLostSamples = MutableStateFlow(0)

    /**
     * Each builder reorders the array it is given in place, so every call must get a fresh array.
     */
    private val leadDataBuilder: (FloatArray) -> EcgLeadData =
        when (ecgDataType) {
            EcgDataType.BIPOLARS_WITH_PAD -> { rawLeadData ->
                EcgLeadData(rawLeadData)
            }

            // Trace for channels c0..c7: after the three swaps the order is c1, c2, c7, c3, c4,
            // c5, c6, c0, so the array needs at least 8 elements.
            EcgDataType.BIPOLARS_WITH_6_PRECORDIALS -> { rawLeadData ->
                // Reorder the raw channels in place
                rawLeadData.swap(2, 1)
                rawLeadData.swap(2, 0)
                rawLeadData.swap(2, 7)

                EcgLeadData(rawLeadData)
            }

            // Trace for channels c0, c1, c2: after the two swaps the order is c1, c2, c0, so the
            // array needs at least 3 elements.
            EcgDataType.BIPOLARS_WITH_1_PRECORDIAL -> { rawLeadData ->
                // Reorder the raw channels in place
                rawLeadData.swap(2, 1)
                rawLeadData.swap(2, 0)

                EcgLeadData(rawLeadData)
            }
        }

    /**
     * Each data type decodes lead-off bytes with its own EcgLeadOff factory.
     */
    private val leadOffBuilder: (ByteArray) -> EcgLeadOff =
        when (ecgDataType) {
            EcgDataType.BIPOLARS_WITH_PAD -> { leadOffBytes ->
                EcgLeadOff.fromAgileV2(leadOffBytes)
            }
            EcgDataType.BIPOLARS_WITH_6_PRECORDIALS -> { leadOffBytes ->
                EcgLeadOff.fromIncardioV3(leadOffBytes)
            }
            EcgDataType.BIPOLARS_WITH_1_PRECORDIAL -> { leadOffBytes ->
                EcgLeadOff.fromInMonitorX(leadOffBytes)
            }
        }

    /**
     * Swaps the elements at indices i and j in the FloatArray.
     * @param i The index of the first element to swap.
     * @param j The index of the second element to swap.
     */
    private fun FloatArray.swap(
        i: Int,
        j: Int,
    ) {
        val temp = this[j]
        this[j] = this[i]
        this[i] = temp
    }

    override fun ecgStream(): Flow<EcgData> = _ecgStream

    /**
     * BIPOLARS_WITH_PAD ignores the configured gain and always uses gain 1; every other type takes
     * its gain from the config.
     */
    private fun createAdsCalculator(gain: EcgGain): AdsCalculator {
        return when (ecgDataType) {
            EcgDataType.BIPOLARS_WITH_PAD -> Ads1293Calculator(2.4f, gain = 1)
            else -> Ads129xCalculator(2.4f, gain = gain.gainValue)
        }
    }

    /**
     * BIPOLARS_WITH_PAD uses the fixed AGILE rate instead of the config's nominal rate.
     */
    private fun getInitialSamplingFrequency(config: ModuleConfig.Ecg): Float =
        when (ecgDataType) {
            EcgDataType.BIPOLARS_WITH_PAD -> AGILE_NOMINAL_FS
            else -> config.samplingRate.nominal
        }

    private fun startMonitoringLostSamples(scope: CoroutineScope) {
        // Runs in the scope it is given, so it is cancelled together with that scope.
        scope.launch {
            this@NewEcgModuleImpl
                .ecgStream()
                .map { it.sampleId }
                .detectGap()
                .collect { sampleGap ->
                    ecgLostSamples.value += sampleGap.numSamplesLost
                }
        }
    }

    fun startConvertingEcgData(scope: CoroutineScope, config: ModuleConfig.Ecg) {
        acquisitionJob?.cancel()
        // Child of the scope's Job, so cancelling the scope ends the run, while cancelling only
        // this Job leaves the scope alive.
        val job = Job(scope.coroutineContext[Job])
        acquisitionJob = job

        val adc = createAdsCalculator(config.gain)

        val samplingRate = getInitialSamplingFrequency(config)
        ecgSamplingRate.value = samplingRate

        // The constructor argument is ten times the rate, so 533 Hz gives 5330.
        val samplingRateEstimator = SamplingRateEstimatorImpl((10 * samplingRate).toInt())

        scope.launch(job) {
            launch {
                // Timestamps are always spaced by this nominal period, even after the estimator
                // revises ecgSamplingRate.
                val samplePeriodMillis = 1000.0 / samplingRate
                // The sampleId of -1 is only a placeholder until the first packet replaces it.
                var referenceSampleIdWithTimestamp = SampleIdWithTimestamp(-1, Clock.System.now().toEpochMilliseconds())
                // The epoch is captured when the run starts, and the filter drops any message
                // tagged with an earlier epoch.
                val epoch = interactor.engine.currentEpoch
                interactor.engine.incomingMessageStream
                    .whileStopNotSignaled(interactor.engine.onStopSignal)
                    .filter { it.epoch >= epoch && it.message is EcgDataMessage }
                    .map { it.message as EcgDataMessage }
                    .map { it.data }
                    .collect { packet ->
                        samplingRateEstimator.update(packet.sampleIdOfFirst, packet.samples.size)
                        // The first packet sets the reference, backdated by the packet's length so
                        // its last sample lands near now: 10 samples at 533 Hz move it back
                        // round(10 × 1.876) = 19 ms.
                        if (!referenceSampleIdWithTimestamp.isInitialized()) {
                            referenceSampleIdWithTimestamp =
                                SampleIdWithTimestamp(
                                    packet.sampleIdOfFirst,
                                    timestamp =
                                        Clock.System.now().toEpochMilliseconds() -
                                            (packet.samples.size * samplePeriodMillis).roundToLong(),
                                )
                        }
                        val samples = packet.samples
                        samples.forEachIndexed { index, sample ->
                            val leadData = FloatArray(numChannels) { adc.adcToMilliVolts(sample.channels[it]) }
                            // The id is relative to the first packet's first sample: with
                            // reference 1000, a packet starting at 1010 and index 2 give 12, so
                            // the timestamp is the reference plus round(12 × 1.876) = 23 ms.
                            val currSampleId = packet.sampleIdOfFirst - referenceSampleIdWithTimestamp.sampleId + index
                            val currSampleTimestamp =
                                referenceSampleIdWithTimestamp.timestamp + (currSampleId * samplePeriodMillis).roundToLong()
                            // A sample with no lead-off bytes is reported as all leads on.
                            val leadsOff =
                                sample.leadOff?.let { leadOffBuilder(it) } ?: run {
                                    logger.d { "Lead off data is null. Using all leads ON." }
                                    EcgLeadOff.ALL_ON
                                }

                            // Once 1000 items are buffered behind a slow collector, emit suspends,
                            // and packet collection pauses with it.
                            _ecgStream.emit(
                                EcgData(
                                    currSampleId,
                                    leadDataBuilder(leadData),
                                    leadsOff,
                                    currSampleTimestamp,
                                ),
                            )
                        }
                    }
            }
            // Null estimates are skipped, so ecgSamplingRate keeps its last value, which is the
            // starting rate until a first estimate arrives.
            launch {
                samplingRateEstimator.estimatedSamplingRate.collect { samplingRate ->
                    if (samplingRate != null) {
                        ecgSamplingRate.value = samplingRate.estimateValue
                    }
                }
            }
            // Started inside the run's scope, so it stops when acquisitionJob is cancelled.
            startMonitoringLostSamples(this)
        }
    }

    /**
     * Leaves ecgSamplingRate and ecgLostSamples at their last values.
     */
    fun stopConvertingData() {
        acquisitionJob?.cancel()
        acquisitionJob = null
    }
}
