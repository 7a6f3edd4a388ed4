/*
 * Uploads the files of one stream and reports the outcome as a progress step. sendStreamFiles
 * opens a source for each file path under the repository's base folder and hands them to the api
 * with the header's record, stream type, stream id and last-modified value. It then stores the
 * header the api returns through the repository. Whether either stage succeeds or fails, the
 * non-empty path ends in one sendStep call, which raises the shared step counter and emits a Step
 * on the producer channel.
 */
package vet.inpulse.core.client.cloudSync.impl

import kotlinx.atomicfu.AtomicInt
import kotlinx.coroutines.channels.ProducerScope
import okio.source
import vet.inpulse.core.client.cloudSync.SynchronizationProgress
import vet.inpulse.core.models.cloud.StreamFileInfo
import vet.inpulse.core.models.streams.StreamDataHeader
import vet.inpulse.core.models.streams.reference
import vet.inpulse.core.client.cloudSync.SyncElement
import vet.inpulse.core.client.cloudSync.SyncElementType
import vet.inpulse.core.models.cloud.SyncAction

internal suspend fun SyncManagerImpl.sendStreamFiles(
    fileInfoList: List<StreamFileInfo>,
    header: StreamDataHeader,
    channel: ProducerScope<SynchronizationProgress>,
    totalSteps: Int,
    currentStep: AtomicInt
) {
    // An empty list returns before any log, api call or progress step, so no step is counted for
    // this stream.
    if (fileInfoList.isEmpty())
        return // skip

    logger.v { "sending ${fileInfoList.size} stream files of ${header.reference}" }

    // open streams
    val fileSources = fileInfoList.associate { fileInfo ->
        fileInfo.path to repo.baseFolder.resolve(fileInfo.path).source()
    }

    // send streams
    api.sendStreamFiles(
        header.recordId,
        header.streamType,
        header.streamId,
        header.lastModified,
        fileSources
    )
        .mapCatching { streamDataHeader ->
            logger.v { "stream files of ${header.reference} sent" }
            // getOrThrow turns a failed local save into an exception that mapCatching captures, so
            // a repository failure reaches onFailure the same way an upload failure does.
            repo.synchronizeStreamDataHeader(streamDataHeader).getOrThrow()
        }
        .onSuccess { streamDataHeader ->
            logger.v { "stream header ${streamDataHeader.reference} synchronized" }
            // emit synchronization progress
            channel.sendStep(
                totalSteps = totalSteps,
                currentStep = currentStep,
                reference = streamDataHeader.reference,
                error = null
            )
        }
        .onFailure { error ->
            logger.w(error) { "failed to synchronize stream ${header.reference}: ${error.message}" } // log synchronization failure
            // No header came back, so the reference comes from the input header, and the failed
            // step is still counted.
            channel.sendStep(
                totalSteps = totalSteps,
                currentStep = currentStep,
                reference = header.reference,
                error = error
            )
        }
}

/**
 * Counts one stream upload step and reports it, failed when error is set.
 */
internal suspend fun ProducerScope<SynchronizationProgress>.sendStep(
    totalSteps: Int,
    currentStep: AtomicInt,
    reference: String,
    error: Throwable?,
) {
    // A null error gives a Success element, and any other value gives a Failed element that
    // carries that error, both marked as a stream data send.
    val syncedElement = when (error) {
        null -> SyncElement.Success(
            SyncElementType.STREAM_DATA,
            SyncAction.SEND,
            reference
        )

        else -> SyncElement.Failed(
            SyncElementType.STREAM_DATA,
            SyncAction.SEND,
            reference,
            error
        )
    }

    // incrementAndGet raises the shared counter and reads it in one atomic step, so a counter at 3
    // produces step 4.
    send(
        SynchronizationProgress.Step(
            currentStep = currentStep.incrementAndGet(),
            totalSteps = totalSteps,
            element = syncedElement,
        )
    )
}
