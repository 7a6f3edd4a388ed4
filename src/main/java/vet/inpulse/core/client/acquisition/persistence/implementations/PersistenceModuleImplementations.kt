/*
 * Persists non-invasive blood pressure measurements and maps PPG readings to stored samples. For
 * each successful calculator output, the module opens one stream writer keyed by the measurement
 * time. It writes the raw pressure samples through the shared helper, which also registers the
 * stream header, then closes the writer and saves the computed result.
 */
package vet.inpulse.core.client.acquisition.persistence.implementations

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.withContext

import vet.inpulse.core.client.acquisition.persistence.AcquisitionPersistenceModule
import vet.inpulse.core.client.persistence.ClientDataRepository
import vet.inpulse.core.client.persistence.database.implementation.resultsOnly
import vet.inpulse.core.client.persistence.streams.PpgFullSample
import vet.inpulse.core.client.persistence.streams.controller.StreamId
import vet.inpulse.core.client.persistence.streams.internal.BaseDataStreamWriter
import vet.inpulse.core.client.persistence.streams.StreamHeader
import vet.inpulse.core.client.persistence.streams.types.NibpStreamHeader
import vet.inpulse.core.client.shared.utils.coreLogModule
import vet.inpulse.core.models.model.NibpCalculatorOutput
import vet.inpulse.libcomm.core.device.data.PpgData

internal val logger = coreLogModule.getLogger("AcquisitionPersistenceModule")

/**
 * Each missing reading becomes -1, and a null calibrationInfo turns all seven calibration fields
 * into -1.
 */
internal fun PpgData.toFullSample() = PpgFullSample(
    redRaw ?: -1,
    redLightRaw ?: -1,
    infraredRaw ?: -1,
    infraredLightRaw ?: -1,
    calibrationInfo?.gainRed1 ?: -1,
    calibrationInfo?.gainRed2 ?: -1,
    calibrationInfo?.ledRed ?: -1,
    calibrationInfo?.gainIR1 ?: -1,
    calibrationInfo?.gainIR2 ?: -1,
    calibrationInfo?.ledIR ?: -1,
    calibrationInfo?.ambdac ?: -1,
)

internal suspend inline fun <H : StreamHeader, S, C, WRITER : BaseDataStreamWriter<H, S, C>> WRITER.writeSamplesAndUpdateRepository(
    samples: List<S>,
    repository: ClientDataRepository,
    recordId: UUID
) {
    // An empty list writes nothing and saves no header.
    if (samples.isNotEmpty())
        withContext(Dispatchers.IO) {
            writeSamples(samples)
            // The header is saved only after writeSamples returns, so if writing throws, no header
            // is stored.
            val dbHeader = createDbHeader(recordId)

            repository.saveStreamDataHeader(dbHeader)
                .onFailure {
                    // A failed header save is only logged, not rethrown, so the caller carries on.
                    logger.e(it) { "Failed to save stream from record $recordId, type ${dbHeader.streamType}, streamId $name" }
                }
        }
}

internal class NibpAcquisitionPersistenceModule(
    private val context: AcquisitionPersistenceModuleContext,
    private val dataStream: Flow<NibpCalculatorOutput>,
) : AcquisitionPersistenceModule {
    override suspend fun startRecording() {
        // Destructuring follows the context's component order, and the second component is unused.
        val (repo, _, recordId, info) = context

        // Non-success outputs are skipped, and collect suspends until the flow ends, so
        // startRecording returns only then.
        dataStream.filterIsInstance<NibpCalculatorOutput.Success>().collect { result ->
            val header = NibpStreamHeader(
                device = info,
                startDeflationIndex = result.startDeflationIndex
            )

            val writer = repo.nibpStreamWriter(
                header = header,
                recordId = recordId,
                streamId = StreamId(result.measurementTime.toString())
            )

            // use closes the writer even if writing throws.
            writer.use {
                it.writeSamplesAndUpdateRepository(result.rawBloodPressure, repo, recordId)
            }

            // This runs even after a failed header save, because that failure is only logged.
            repo.saveNibpResult(result.resultsOnly(), recordId)
        }
    }
}
