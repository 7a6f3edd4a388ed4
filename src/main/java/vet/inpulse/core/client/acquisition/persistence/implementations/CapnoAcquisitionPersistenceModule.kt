/*
 * Records capnography readings by sampling three latest-value streams (inspired CO2, end-tidal CO2
 * and respiratory rate) on a one-second tick and writing them in batches to a participant's capno
 * stream. startRecording opens a stream writer from the repository in the shared context, builds a
 * CapnoSample on each tick where all three values are present, and passes batches to
 * collectBatched, which writes each one and updates the repository.
 */
package vet.inpulse.core.client.acquisition.persistence.implementations

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.datetime.Clock

import streams.createCapnoStreamWriter

import vet.inpulse.core.acquisition.utils.coroutines.collectBatched
import vet.inpulse.core.client.acquisition.persistence.AcquisitionPersistenceModule
import vet.inpulse.core.client.persistence.streams.types.CapnoStreamHeader
import vet.inpulse.core.models.streams.CapnoSample
import vet.inpulse.libcomm.core.util.timeInterval

class CapnoAcquisitionPersistenceModule(
    private val context: AcquisitionPersistenceModuleContext,
    private val ico2Stream: StateFlow<Int?>,
    private val etco2Stream: StateFlow<Int?>,
    private val respRateStream: StateFlow<Int?>,
    private val initialDelay: Duration,
) : AcquisitionPersistenceModule {

    override suspend fun startRecording() {
        // The destructuring is positional, so it depends on the component order of
        // AcquisitionPersistenceModuleContext.
        val (repository, acquisitionFrequency, participantId, deviceInfo) = context
        val streamWriter = repository.createCapnoStreamWriter(
            CapnoStreamHeader(deviceInfo),
            participantId
        )

        // One sample is produced per 120 ms of the batch window.
        val batchSize = acquisitionFrequency.inWholeMilliseconds.toInt() / 120

        // batchSize is integer-divided, so an acquisitionFrequency of 1200 ms gives 10 samples per
        // batch. Each tick reads the three StateFlow values as they are at that moment.
        timeInterval(1.seconds).mapNotNull {
            // The timestamp is the wall-clock time of the tick, not the time the readings arrived.
            val timestamp = Clock.System.now().toEpochMilliseconds()
            val ico2 = ico2Stream.value
            val etco2 = etco2Stream.value
            val respRate = respRateStream.value
            // If any reading is null, the tick yields null and mapNotNull drops it. Gaps therefore
            // show up as missing timestamps, never as partial samples.
            if (ico2 != null && etco2 != null && respRate != null) {
                CapnoSample(
                    timestamp = timestamp,
                    inspiredCO2 = ico2,
                    etCO2 = etco2,
                    respRate = respRate
                )
            } else {
                null
            }
        }.collectBatched(
            acquisitionFrequency,
            batchSize,
            initialDelay,
            false,
            true
        ) { samples ->
            streamWriter.writeSamplesAndUpdateRepository(samples, repository, participantId)
        }
    }
}
