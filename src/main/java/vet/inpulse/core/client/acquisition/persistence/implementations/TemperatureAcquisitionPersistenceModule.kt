/*
 * Records a temperature flow into a stream created in the repository: startRecording opens one
 * writer, drops readings without temperatures, turns each into a sample and writes collectBatched
 * batches on the IO dispatcher.
 */
package vet.inpulse.core.client.acquisition.persistence.implementations

import kotlin.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import streams.createTempStreamWriter
import vet.inpulse.core.acquisition.utils.coroutines.collectBatched
import vet.inpulse.core.client.acquisition.persistence.AcquisitionPersistenceModule
import vet.inpulse.core.client.persistence.streams.types.TempStreamHeader
import vet.inpulse.core.models.streams.TempSample
import vet.inpulse.libcomm.core.device.data.TemperatureData

class TemperatureAcquisitionPersistenceModule(
    private val context: AcquisitionPersistenceModuleContext,
    private val dataStream: Flow<TemperatureData>,
    private val initialDelay: Duration,
) : AcquisitionPersistenceModule {
  override suspend fun startRecording() {
    // Destructuring goes by position, so these bindings follow the context's component functions
    // rather than these names.
    val (repository, duration, uuid, info) = context
    val streamWriter =
        repository.createTempStreamWriter(
            TempStreamHeader(device = info),
            uuid,
        )

    // A reading passes if either channel is present, and a missing one is written as 0f. With a
    // duration of 5 seconds, the second collectBatched argument is 5000 * 2 / 1000 = 10.
    dataStream
        .filter { it.t1 != null || it.t2 != null }
        .map {
          TempSample(
              it.timestamp,
              it.t1 ?: 0f,
              it.t2 ?: 0f,
              0f,
              0f,
          )
        }
        .collectBatched(
            duration,
            ((duration.inWholeMilliseconds.toFloat() * 2 / 1000).toInt()),
            initialDelay,
            false,
            true,
        ) { batch ->
          if (batch.isEmpty()) return@collectBatched

          // Writes run on the IO dispatcher, and only non-empty batches reach here.
          withContext(Dispatchers.IO) {
            streamWriter.writeSamplesAndUpdateRepository(
                batch,
                repository,
                uuid,
            )
          }
        }
  }
}
