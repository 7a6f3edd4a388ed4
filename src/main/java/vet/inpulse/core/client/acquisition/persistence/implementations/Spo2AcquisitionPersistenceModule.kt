/*
 * Records a flow of Spo2Sample values for one recording in the same way as the PPG module. It
 * opens a writer keyed by the record id with a device-bearing header, then collects the flow in
 * batches and writes each batch, also updating the repository.
 */
package vet.inpulse.core.client.acquisition.persistence.implementations

import kotlinx.coroutines.flow.Flow
import streams.createSpo2StreamWriter
import vet.inpulse.core.acquisition.utils.coroutines.collectBatched
import vet.inpulse.core.client.acquisition.persistence.AcquisitionPersistenceModule
import vet.inpulse.core.client.persistence.streams.types.Spo2StreamHeader
import vet.inpulse.core.models.streams.Spo2Sample
import kotlin.time.Duration

/**
 * A SpO2 acquisition persistence module that records SpO2 measurements
 */
class Spo2AcquisitionPersistenceModule(
	private val context: AcquisitionPersistenceModuleContext,
	private val dataStream: Flow<Spo2Sample>,
	private val initialDelay: Duration
) : AcquisitionPersistenceModule {
	
	override suspend fun startRecording() {
		// The four values are taken by position from the context's component functions.
		val (repository, recordingDuration, recordId, deviceInfo) = context
		
		val headerProto = Spo2StreamHeader(
			device = deviceInfo
		)
		
		// The writer is tied to recordId, the same id later passed with each batch.
		val outputStream = repository.createSpo2StreamWriter(headerProto, recordId)
		
		// Calculate expected total sample count
		val recordingMillis = recordingDuration.inWholeMilliseconds.toInt()
		// For example, a 30 s recording gives 30000 / 120 = 250 as the batch size.
		val estimatedSamples = recordingMillis / 120 // Assume ~1 sample per 120ms
		
		// The two unnamed boolean flags are passed by position after startDelay, so their order
		// matters.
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
