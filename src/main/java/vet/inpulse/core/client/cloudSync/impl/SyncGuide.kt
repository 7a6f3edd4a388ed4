/*
 * An immutable holder that groups a step total, per-type entity actions, local record data headers
 * with their sync responses, static data version pairs and the stream headers to upload.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.models.cloud.RecordDataSyncResponse
import vet.inpulse.core.models.model.RecordDataHeader
import vet.inpulse.core.models.model.SynchronizableType
import vet.inpulse.core.models.streams.StreamDataHeader

data class SyncGuide(
    val totalSyncSteps: Int,

    val entitiesSyncActions: List<SyncActionPerType>,

    val localRecordDataHeaders: List<RecordDataHeader>,
    val recordDataSyncActions: List<RecordDataSyncResponse>,

    val staticDataSyncMap: List<StaticDataVersionComparator>,
    val streamsToBeUploaded: List<StreamDataHeader>
) {
    companion object{
        /**
         * Six synchronizable types in a fixed order, from ESTABLISHMENT to NIBP_RECORD; the
         * read-only list keeps that order for any code iterating it.
         */
        val entityTypes = listOf(
            SynchronizableType.ESTABLISHMENT,
            SynchronizableType.VETERINARIAN,
            SynchronizableType.OWNER,
            SynchronizableType.PATIENT,
            SynchronizableType.ANESTHETIC_RECORD,
            SynchronizableType.NIBP_RECORD
        )
    }
}
