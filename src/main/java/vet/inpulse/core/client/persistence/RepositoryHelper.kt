/*
 * Persists a successful NIBP calculation for one record. It writes the raw pressure samples
 * through a stream writer whose header carries the device info and the deflation start index. It
 * then stores that writer's header and a result element. Any exception is logged and reported as a
 * false return.
 */
package vet.inpulse.core.client.persistence

import java.util.UUID

import vet.inpulse.core.client.persistence.database.DatabaseConnector
import vet.inpulse.core.client.persistence.database.implementation.resultsOnly
import vet.inpulse.core.client.persistence.streams.InPulseDeviceInfo
import vet.inpulse.core.client.persistence.streams.controller.StreamId
import vet.inpulse.core.client.persistence.streams.types.NibpStreamHeader
import vet.inpulse.core.models.model.NibpCalculatorOutput
import vet.inpulse.core.models.model.NibpResultElement
import vet.inpulse.libcomm.core.locator.DeviceInfo
import vet.inpulse.shared.all.log.LoggerInterface
import vet.inpulse.shared.all.utils.InpulseExperimental

private val logger: LoggerInterface = persistenceLogModule.getLogger("RepositoryHelper")

/**
 * Saves the raw pressure stream and the NIBP results to [repo] under [recordId].
 * Returns false and logs the error if anything fails.
 */
@InpulseExperimental
suspend fun NibpCalculatorOutput.Success.saveToDatabase(
    recordId: UUID,
    repo: ClientDataRepository,
    deviceInfo: DeviceInfo,
): Boolean {
    // This only narrows repo's type, so ClientDataRepository must be a DatabaseConnector; it is
    // used only for saving the result.
    val repository: DatabaseConnector = repo
    try {
        val nibpStreamWriter = nibpWriter(repo, deviceInfo, recordId, measurementTime, startDeflationIndex)
        // use closes the writer once the samples are written, even if writing throws.
        nibpStreamWriter.use {
            it.writeSamples(rawBloodPressure)
        }
        // The database header is taken from the writer only after the samples are written and the
        // writer is closed.
        nibpStreamWriter.createDbHeader(recordId).let { repo.saveStreamDataHeader(it) }
        val nibpOutput: NibpResultElement = resultsOnly()
        repository.saveNibpResult(nibpOutput, recordId)
        return true
    } catch (e: Exception) {
        // Errors are not Exceptions, so they propagate instead of returning false.
        logger.e(e) { "Fail to persist nibp result (timestamp $measurementTime)  from record $recordId" }
        return false
    }
}

/**
 * The measurement time becomes the StreamId, so it identifies this stream within the record.
 */
private fun nibpWriter(
    repository: ClientDataRepository,
    info: DeviceInfo,
    uuid: UUID,
    measurementTime: Long,
    startDeflationIndex: Int,
) = repository.nibpStreamWriter(
    NibpStreamHeader(
        info.toDeviceInfoForStreamHeader(),
        startDeflationIndex = startDeflationIndex
    ),
    uuid,
    StreamId(measurementTime)
)

/**
 * Converts device info into [InPulseDeviceInfo] for using it in stream headers
 */
fun DeviceInfo.toDeviceInfoForStreamHeader() = InPulseDeviceInfo(
    deviceType.deviceTypeByte.toInt(),
    deviceType.toString(),
    macAddress,
    firmwareVersion,
)
