/*
 * Records a flow of Long PPG pulse values for one recording. startRecording builds a stream header
 * from the context's device info and opens a writer for the record through the repository. It then
 * collects the flow in batches and passes each batch to the writer, which also updates the
 * repository.
 */
package vet.inpulse.core.client.acquisition.persistence.implementations

import kotlinx.coroutines.flow.Flow
import streams.createPpgPulseStreamWriter
import vet.inpulse.core.acquisition.utils.coroutines.collectBatched
import vet.inpulse.core.client.acquisition.persistence.AcquisitionPersistenceModule
import vet.inpulse.core.client.persistence.streams.types.PpgPulseStreamHeader
import kotlin.time.Duration

/**
 * A PpgPulse acquisition persistence module that records PPG pulse measurements
 */
class PpgPulseAcquisitionPersistenceModule(
	private val context: AcquisitionPersistenceModuleContext,
	private val dataStream: Flow<Long>,
	private val initialDelay: Duration
) : AcquisitionPersistenceModule {
	
	override suspend fun startRecording() {
		// Positional destructuring follows the order of the context's component functions, not the
		// property names.
		val (repository, recordingDuration, recordId, deviceInfo) = context
		
		val headerProto = PpgPulseStreamHeader(
			device = deviceInfo
		)
		
		val outputStream = repository.createPpgPulseStreamWriter(headerProto, recordId)
		
		// Calculate expected total sample count
		val recordingMillis = recordingDuration.inWholeMilliseconds.toInt()
		// Integer division, e.g. 60 s gives 60000 / 120 = 500; durations under 120 ms give 0.
		val estimatedSamples = recordingMillis / 120
		
		// Both interval and size come from the recording duration, so changing one estimate
		// affects how batches are cut.
		dataStream.collectBatched(
			interval = recordingDuration,
			size = estimatedSamples,
			startDelay = initialDelay,
			false,
			true
		) { batch ->
			// Save the batch of samples (only if not empty)
			outputStream.writeSamplesAndUpdateRepository(
				samples = batch,
				repository = repository,
				recordId = recordId
			)
		}
	}
}
