/*
 * Records a PPG data flow into a repository stream for one acquisition. startRecording takes the
 * repository, batching duration, recording uuid and device info from the shared context. It opens
 * a PPG stream writer whose header holds the device and sampling rate. It then reduces each
 * PpgData to its red and infrared values and writes them in batches spaced by that duration,
 * starting after initialDelay.
 */
package vet.inpulse.core.client.acquisition.persistence.implementations

import kotlin.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import streams.createPpgStreamWriter
import vet.inpulse.core.acquisition.utils.coroutines.collectBatched
import vet.inpulse.core.client.acquisition.persistence.AcquisitionPersistenceModule
import vet.inpulse.core.client.persistence.streams.types.PpgStreamHeader
import vet.inpulse.core.models.streams.PpgSample
import vet.inpulse.libcomm.core.device.data.PpgData

/**
 * Module for persisting ppg data.
 */
class PpgAcquisitionPersistenceModule(
    private val context: AcquisitionPersistenceModuleContext,
    private val dataStream: Flow<PpgData>,
    private val samplingRate: Float,
    private val initialDelay: Duration,
) : AcquisitionPersistenceModule {

    override suspend fun startRecording() {
        // This destructuring is positional and follows the context's component order, so
        // reordering its properties would silently swap these values.
        val (repository, duration, uuid, info) = context

        // The writer is opened once, before collection starts, so every batch goes to the same
        // stream under this uuid.
        val writer = repository.createPpgStreamWriter(
            PpgStreamHeader(
                device = info,
                samplingRate = samplingRate,
            ),
            uuid,
        )

        // Batch size covers the batching period plus a two second margin
        val expectedCount = ((duration.inWholeMilliseconds + 2000L) * samplingRate).toInt()

        dataStream
            .map { PpgSample(it.red, it.infrared) }
            .collectBatched(duration, expectedCount, initialDelay, false, true) { samples ->
                writer.writeSamplesAndUpdateRepository(samples, repository, uuid)
            }
    }
}
