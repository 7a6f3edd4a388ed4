/*
 * Runs one record-data synchronization action and reports its progress. syncElement passes
 * syncRecordData the action, the guide's local headers and four callbacks. Two callbacks load and
 * save through impl.repo, and two send and retrieve through impl.api. It then raises the shared
 * step counter and sends a Step carrying the returned element onto the producer channel.
 */
package vet.inpulse.core.client.cloudSync.impl

import kotlinx.atomicfu.AtomicInt
import kotlinx.coroutines.channels.ProducerScope
import vet.inpulse.core.client.cloudSync.SynchronizationProgress
import vet.inpulse.core.models.cloud.RecordDataSyncResponse

internal class SyncElementStep(
    private val syncGuide: SyncGuide,
    private val toSync: RecordDataSyncResponse,
    private val channel: ProducerScope<SynchronizationProgress>,
    private val totalSyncSteps: Int,
    private val impl: SyncManagerImpl,
    private val currentStep: AtomicInt,
) {

    suspend fun syncElement() {

        val localRecordDataHeaders = syncGuide.localRecordDataHeaders
        // The callbacks only forward their arguments; the save takes record id, data type and
        // last-modified time from the header.
        val element = syncRecordData(
            syncAction = toSync,
            localRecordDataHeaders = localRecordDataHeaders,
            databaseSaveOp = { header, collection ->
                impl.repo.updateRecordData(
                    header.recordId,
                    header.recordDataType,
                    collection,
                    header.lastModified
                )
            },
            databaseLoadOp = { recordId, recordDataType ->
                impl.repo.loadRecordData(recordId, recordDataType)
            },
            apiSendOp = { header, collection ->
                impl.api.sendRecordData(
                    header,
                    collection
                )
            },
            apiRetrieveOp = { recordId, recordDataType ->
                impl.api.retrieveRecordData(
                    recordId,
                    recordDataType
                )
            },
        )

        // The counter is shared across steps, so this step's number follows from earlier steps;
        // for example, 4 becomes 5 and is reported against totalSyncSteps.
        currentStep.value = currentStep.value + 1

        val step = SynchronizationProgress.Step(
            currentStep = currentStep.value,
            totalSteps = totalSyncSteps,
            element = element,
        )

        // send suspends until the channel accepts the step.
        channel.send(step)
    }
}
