/*
 * Runs an ECG acquisition session through the interactor. startAcquisition launches three child
 * coroutines under a fresh Job: one converts incoming EcgDataMessage packets into per-sample
 * millivolt EcgData, one polls lead-off status every second, and one counts sample-id gaps. It
 * then sets the gain and performs the start handshake. Converted samples go into one shared flow
 * that both outside collectors and the gap monitor read, and each sample is stamped with the
 * latest lead-off state. stopAcquisition cancels that Job and tells the device to stop.
 */
package vet.inpulse.libcomm.core.device.module.impl.ecg

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

import kotlin.math.roundToLong

import vet.inpulse.libcomm.core.device.data.EcgData
import vet.inpulse.libcomm.core.device.data.EcgDataType
import vet.inpulse.libcomm.core.device.data.EcgLeadOff
import vet.inpulse.libcomm.core.device.module.EcgModule
import vet.inpulse.libcomm.core.device.module.hardware.Ads129xCalculator
import vet.inpulse.libcomm.core.device.module.hardware.AdsCalculator
import vet.inpulse.libcomm.core.io.engine.whileStopNotSignaled
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.message.EcgDataMessage
import vet.inpulse.libcomm.core.protocol.message.EcgGain
import vet.inpulse.libcomm.core.protocol.message.EcgSamplingRate
import vet.inpulse.libcomm.core.protocol.message.GetLeadsOff
import vet.inpulse.libcomm.core.protocol.message.LeadOffMessage
import vet.inpulse.libcomm.core.protocol.message.PrepareSendEcg
import vet.inpulse.libcomm.core.protocol.message.ReadySendEcg
import vet.inpulse.libcomm.core.protocol.message.SetEcgGain
import vet.inpulse.libcomm.core.protocol.message.StartAcquisition
import vet.inpulse.libcomm.core.protocol.message.StopAcquisition
import vet.inpulse.libcomm.core.util.detectGap
import vet.inpulse.libcomm.core.util.isSuccessAndTrue
import vet.inpulse.libcomm.core.util.SamplingRateEstimatorImpl
import vet.inpulse.shared.all.log.LoggerInterface
import vet.inpulse.shared.all.models.EcgLeadData

class LegacyEcgModuleImpl(
    private val interactor: Interactor,
    override val ecgDataType: EcgDataType
) : EcgModule {
    private var acquisitionJob: Job? = null
    private val logger: LoggerInterface = libcommLogModule.getLogger(LegacyEcgModuleImpl::class)
    internal val numChannels = ecgDataType.numChannels
    /**
     * With replay 0, a collector only sees samples emitted after it subscribes. The extra buffer
     * holds four seconds of samples at the nominal rate before emit suspends the producer.
     */
    internal val _ecgStream = MutableSharedFlow<EcgData>(
        replay = 0,
        extraBufferCapacity = defaultSamplingRate.nominal.toInt() * 4
    )
    override val ecgSamplingRate = MutableStateFlow(0f)
    override val ecgLostSamples = MutableStateFlow(0)

    /**
     * Samples are reported as ALL_OFF until the first lead-off poll succeeds.
     */
    private val _leadOff = MutableStateFlow(EcgLeadOff.ALL_OFF)
    private fun createAdsCalculator(): AdsCalculator = Ads129xCalculator(
        2.4f,
        defaultEcgGain.gainValue
    )

    /**
     * The timestamp is derived from sampleId, not from arrival time. For example, at a nominal
     * rate of 500, sampleId 250 gives 2 ms × 250 = 500 ms after referenceTimestamp.
     */
    internal fun createEcgData(referenceTimestamp: Long, sampleId: Int, rawLeadData: FloatArray): EcgData {
        return EcgData(
            sampleId,
            EcgLeadData(rawLeadData),
            _leadOff.value,
            // reconstruct supposed time based on sampleId and sampling rate
            ((1000.0 / defaultSamplingRate.nominal) * sampleId).roundToLong() + referenceTimestamp
        )
    }

    private suspend fun setGain(): Boolean {
        return interactor.sendAndCheckAckOrNack(SetEcgGain(defaultEcgGain)).isSuccessAndTrue()
    }

    private fun startConvertingEcgData(scope: CoroutineScope) {
        val nominalSamplingRate = defaultSamplingRate.nominal
        // The estimator is built with ten times the nominal rate. Until it yields an estimate, the
        // nominal rate is published.
        val samplingRateEstimator = SamplingRateEstimatorImpl((10 * nominalSamplingRate).toInt())
        ecgSamplingRate.value = nominalSamplingRate
        // take all messages with EcgData and convert them to EcgData
        scope.launch {
            val calculator = createAdsCalculator()
            // Being lazy, the reference time is fixed when the first sample is created, so
            // timestamps are anchored to the first packet rather than to launch.
            val referenceTimestamp by lazy { System.currentTimeMillis() }
            // The epoch is captured at launch, so messages tagged with an earlier epoch are
            // dropped.
            val currentEpoch = interactor.engine.currentEpoch
            interactor.engine.incomingMessageStream.whileStopNotSignaled(
                interactor.engine.onStopSignal
            ).filter {
                it.epoch >= currentEpoch && it.message is EcgDataMessage
            }.map {
                it.message as EcgDataMessage
            }.map {
                it.data
            }.collect { packet ->
                samplingRateEstimator.update(packet.sampleIdOfFirst, packet.samples.size)
                // Samples in a packet get consecutive ids starting at sampleIdOfFirst, and only
                // the first numChannels channels are converted.
                packet.samples.forEachIndexed { index, sample ->

                    val data = createEcgData(
                        referenceTimestamp,
                        packet.sampleIdOfFirst + index,
                        FloatArray(numChannels) { channelIndex ->
                            calculator.adcToMilliVolts(sample.channels[channelIndex])
                        }
                    )

                    // When the buffer is full, emit suspends, which stalls collection of the
                    // incoming message stream.
                    _ecgStream.emit(data)
                }

            }
        }
        scope.launch {
            // A null estimate is ignored, so the last published rate stays in place.
            samplingRateEstimator.estimatedSamplingRate.collect { estimatedSamplingRate ->
                if (estimatedSamplingRate != null) {
                    ecgSamplingRate.value = estimatedSamplingRate.estimateValue
                }
            }
        }
    }

    private fun startMonitoringLostSamples(scope: CoroutineScope) {
        scope.launch {
            // This monitor reads the same shared flow as outside collectors. Lost counts only ever
            // grow, and nothing here resets them between acquisitions.
            ecgStream().map { it.sampleId }.detectGap().collect { gap ->
                ecgLostSamples.value += gap.numSamplesLost
            }
        }
    }

    private fun startTrackingLeadOff(scope: CoroutineScope) {
        scope.launch {
            // Each round waits one second, then makes one request with a 1000 ms timeout. If no
            // LeadOffMessage arrives, the previous lead-off state is kept.
            while (isActive) {
                delay(1_000)
                val getLeadsOffAttempt =
                    interactor.sendAndWaitForResponse(GetLeadsOff, { it is LeadOffMessage }, 1, 1_000)
                getLeadsOffAttempt.map { it.message as LeadOffMessage }.getOrNull()?.let {
                    _leadOff.value = it.leadOff
                }
            }
        }
    }

    override fun ecgStream(): Flow<EcgData> {
        return _ecgStream
    }

    companion object {
        private val defaultSamplingRate = EcgSamplingRate.Hz500
        private val defaultEcgGain = EcgGain.Gain2
    }

    suspend fun startAcquisition(scope: CoroutineScope) {
        acquisitionJob?.cancel()
        // The new Job is a child of the scope's Job: cancelling the scope stops acquisition, but
        // cancelling this Job leaves the scope running.
        val job = Job(scope.coroutineContext[Job])
        acquisitionJob = job
        scope.launch(job) {
            startConvertingEcgData(this)
            startTrackingLeadOff(this)
            startMonitoringLostSamples(this)
        }

        // If setting the gain fails, a StopAcquisition is sent and the gain is retried once. A
        // second failure throws, while the child coroutines launched above keep running.
        if (!setGain()) {
            logger.d { "failed to set gain during startAcquisition. Trying to stopAcquisition and retry" }
            interactor.sendAndCheckAckOrNack(StopAcquisition(emptyList()))

            if(!setGain()){
                throw IllegalArgumentException("Failed to set gain to $defaultEcgGain")
            }
        }
        // getOrThrow propagates a missing or failed PrepareSendEcg, so ReadySendEcg is only sent
        // after the device has answered StartAcquisition.
        interactor.sendAndWaitForResponse(
            StartAcquisition(emptyList()),
            { it is PrepareSendEcg },
            1,
            1_000
        ).map { it.message as PrepareSendEcg }.getOrThrow() // check for errors
        // then send ack to start ecg acquisition
        interactor.sendAndCheckAckOrNack(ReadySendEcg, 2, 2_000)
    }

    /**
     * Clearing acquisitionJob after cancelling means a later startAcquisition has no old Job to
     * cancel.
     */
    suspend fun stopAcquisition() {
        acquisitionJob?.cancel()
        acquisitionJob = null
        interactor.sendAndCheckAckOrNack(StopAcquisition(emptyList()))
    }
}
