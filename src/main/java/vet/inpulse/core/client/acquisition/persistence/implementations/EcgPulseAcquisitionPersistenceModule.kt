/*
 * Persists a flow of Long values to a pulse stream in the recording repository. It uses one
 * writer, created before collection starts from the context's device info and record id. Values
 * are collected in batches, and each non-empty batch is written on the IO dispatcher.
 */
package vet.inpulse.core.client.acquisition.persistence.implementations

import streams.createEcgPulseStreamWriter

import kotlin.time.Duration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

import vet.inpulse.core.acquisition.utils.coroutines.collectBatched
import vet.inpulse.core.client.acquisition.persistence.AcquisitionPersistenceModule
import vet.inpulse.core.client.persistence.streams.types.EcgPulseStreamHeader
import vet.inpulse.core.client.persistence.streams.types.EcgPulseStreamWriter
import vet.inpulse.shared.all.log.trace

internal class EcgPulseAcquisitionPersistenceModule(
    private val context: AcquisitionPersistenceModuleContext,
    private val dataStream: Flow<Long>,
    private val initialDelay: Duration,
) : AcquisitionPersistenceModule {

    override suspend fun startRecording() = context.let { (recordingRepository, recordDuration, recordId, info) ->
        val writer: EcgPulseStreamWriter = recordingRepository.createEcgPulseStreamWriter(
            EcgPulseStreamHeader(
                device = info
            ), recordId
        )
        // Batch size is the record duration in milliseconds divided by 120 with integer division,
        // so a 10 s duration gives 10000 / 120 = 83.
        dataStream.collectBatched(recordDuration, recordDuration.inWholeMilliseconds.toInt() / 120, initialDelay, false, true) { buffer ->
            logger.trace { "appending ${buffer.size} elements to stream" }
            // Empty batches are skipped, so nothing is written or updated for them.
            if (buffer.isNotEmpty()) {
                withContext(Dispatchers.IO) {
                    writer.writeSamplesAndUpdateRepository(
                        buffer, recordingRepository, recordId
                    )
                }
            }
        }
    }
}
