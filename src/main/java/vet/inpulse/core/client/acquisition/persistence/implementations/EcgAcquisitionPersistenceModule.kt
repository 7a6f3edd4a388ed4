/*
 * Persists an ECG sample flow to the recording repository, and opens a new stream writer for each
 * window that windowOnSampleGap emits. startRecording builds one header from the device info,
 * channel count and sampling rate. For each window it collects samples in batches limited by the
 * record duration and a sample count. It converts each sample's lead array to EcgLeadData and
 * writes non-empty batches on the IO dispatcher. Windows are handled one after another, and each
 * writer is closed when its window ends.
 */
package vet.inpulse.core.client.acquisition.persistence.implementations

import streams.createEcgStreamWriter

import kotlin.time.Duration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

import vet.inpulse.core.acquisition.utils.coroutines.collectBatched
import vet.inpulse.core.acquisition.windowOnSampleGap
import vet.inpulse.core.client.acquisition.persistence.AcquisitionPersistenceModule
import vet.inpulse.core.client.persistence.streams.types.EcgStreamHeader
import vet.inpulse.core.client.persistence.streams.types.EcgStreamWriter
import vet.inpulse.libcomm.core.device.data.EcgData
import vet.inpulse.shared.all.models.EcgLeadData

internal class EcgAcquisitionPersistenceModule(
    private val context: AcquisitionPersistenceModuleContext,
    private val dataStream: Flow<EcgData>,
    private val numChannels: Int,
    private val samplingRate: Float,
    internal val initialDelay: Duration,
) : AcquisitionPersistenceModule {

    /**
     * Splits the context into repository, batch interval, record id and device info, then suspends
     * until collection of the windowed stream ends.
     */
    override suspend fun startRecording() = context.let { (recordingRepository, recordDuration, recordId, info) ->

        // Keep channel count and sampling rate in the stream header.
        val ecgStreamHeader = EcgStreamHeader(
            info,
            channels = numChannels,
            samplingRate = samplingRate,
        )

        // Buffer is sized for recordDuration + 2 seconds
        val numSamples = ((recordDuration.inWholeMilliseconds + 2000) * samplingRate).toInt()

        dataStream.windowOnSampleGap()
            .collect { window ->
                withContext(Dispatchers.IO) {
                    // withContext waits for this child coroutine, so the next window is not
                    // collected until the current one has finished writing.
                    launch {
                        val writer: EcgStreamWriter = recordingRepository.createEcgStreamWriter(
                            ecgStreamHeader,
                            recordId
                        )

                        try {
                        // The size limit is numSamples: with a 10 s record duration and a
                        // samplingRate of 250f it is (10000 + 2000) * 250 = 3,000,000.
                        window.collectBatched(
                            interval = recordDuration,
                            size = numSamples,
                            startDelay = initialDelay,
                            false,
                            true,
                        ) { buffer ->

                            val jsonSamplesBuffer = buffer.map { sample ->
                                EcgLeadData(
                                    array = sample.leads.array
                                )
                            }

                            if (jsonSamplesBuffer.isNotEmpty()) {
                                withContext(Dispatchers.IO) {
                                    writer.writeSamplesAndUpdateRepository(
                                        jsonSamplesBuffer,
                                        recordingRepository,
                                        recordId,
                                    )
                                }
                            }
                        }
                        } finally {
                            // Runs even if batching throws or is cancelled, so every window's
                            // writer is released.
                            writer.close()
                        }
                    }
                }
            }
    }
}
