package vet.inpulse.core.client.cloudSync.impl

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import vet.inpulse.core.client.apis.ApplicationApi
import vet.inpulse.core.client.cloudSync.SyncManager
import vet.inpulse.core.client.cloudSync.syncLogModule
import vet.inpulse.core.client.persistence.ClientDataRepository
import vet.inpulse.core.models.cloud.StreamHeaderSyncResponse
import vet.inpulse.core.models.model.DbVersionType
import vet.inpulse.core.models.model.RecordDataType
import vet.inpulse.core.models.model.StreamDataType
import vet.inpulse.core.models.streams.StreamDataHeader

/**
 * Calculate what must be synced.
 * Query server to know most of the below.
 * Query local db to know:
 * - syncable elements and their sync map
 * - stream headers and their pool status (which must be uploaded)
 */
suspend fun calculateWhatToSync(
    repo: ClientDataRepository,
    api: ApplicationApi,
    uploadStreamData: Boolean,
    checkRecordStreamsConsistency: Boolean,
): SyncGuide = coroutineScope {
    val simpleClassName = SyncManager::class.simpleName
    val logger = syncLogModule.getLogger(simpleClassName ?: "")

    // record data we do not wish to sync
    val nonSyncRecordDataTypes = listOf(RecordDataType.UNKNOWN)

    // for each element type retrieve the sync actions that must be performed
    // to sync with the server
    val actionsPerType = SyncGuide.entityTypes.map { type ->
        async {
            // A failure loading the sync map or fetching actions is rethrown, which fails the
            // whole coroutineScope and cancels the sibling requests.
            val actions = repo.loadSynchronizableElementsSyncMap(type).mapCatching { syncMap ->
                logger.d {
                    "Requesting syncActions of type $type with: $syncMap"
                }
                api.getSyncActions(syncMap, type).getOrThrow().also { actionsResponse ->
                    logger.v {
                        "Responding syncActions of type $type with: $actionsResponse"
                    }
                }
            }.getOrThrow()
            SyncActionPerType(type, actions)
        }
    }
    // record data sync
    val recordDataToSync =
        repo.loadAllRecordDataHeaders().getOrThrow()
            .filterNot { nonSyncRecordDataTypes.contains(it.recordDataType) }
    val recordDataSyncMapAsync = async {
        // The excluded types are filtered both from the local headers sent and from the server's
        // reply, so neither side brings them back.
        api.syncRecordData(recordDataToSync).getOrThrow()
            .filterNot { item ->
                nonSyncRecordDataTypes.contains(item.type)
            }
    }
    // static data to download
    val staticDataSyncMapAsync = async {
        getListOfStaticDataToDownload(repo, api)
    }

    // stream data to upload
    val streamDataHeadersToUpload =
        if (!uploadStreamData) emptyList()
        else repo.listStreamDataHeadersToUpload().getOrThrow()

    // here I wait until all sync actions have been gathered
    val actionsPerTypeList = actionsPerType.awaitAll()
    val recordDataSyncMap = recordDataSyncMapAsync.await()
    val staticDataToDownload = staticDataSyncMapAsync.await()

    // One step per sync action, per record data entry, per static data type and per stream header,
    // plus one for the consistency check when enabled and one for finalizing. Example: 3 actions,
    // consistency on, 2 record data, 1 static type, no streams gives 3 + 1 + 2 + 1 + 0 + 1 = 8.
    val totalSteps =
        actionsPerTypeList.sumOf { it.result.size } +                       // record action progress
                (if (checkRecordStreamsConsistency) 1 else 0) +         // sync streams consistency step
                recordDataSyncMap.size +                                // record data progress
                staticDataToDownload.size +                             // static data progress
                streamDataHeadersToUpload.size +                        // stream data progress
                1                                                       // finalize progress

    SyncGuide(
        totalSyncSteps = totalSteps,
        entitiesSyncActions = actionsPerTypeList,
        localRecordDataHeaders = recordDataToSync,
        recordDataSyncActions = recordDataSyncMap,
        staticDataSyncMap = staticDataToDownload,
        streamsToBeUploaded = streamDataHeadersToUpload,
    )
}

private val notDownloadableStreamDataTypes =
    listOf(StreamDataType.ECG_STREAM, StreamDataType.PPG_STREAM, StreamDataType.UNKNOWN)

internal fun List<StreamDataHeader>.filterNonDownloadableTypes() =
    filter { !notDownloadableStreamDataTypes.contains(it.streamType) }


internal suspend fun getListOfStaticDataToDownload(
    repo: ClientDataRepository,
    api: ApplicationApi,
): List<StaticDataVersionComparator> {
    // Either lookup failing throws, so no partial static data list is returned.
    val serverDbVersions = api.getServerStaticDataVersions().getOrThrow()
    val localDbVersions = repo.loadDbVersions().getOrThrow()

    // SCHEMA and UNKNOWN are never compared or downloaded here.
    return DbVersionType.entries
        .filter { it !in listOf(DbVersionType.SCHEMA, DbVersionType.UNKNOWN) }
        .map {
            // A type missing from either map counts as version 0, so a type the server lacks is
            // never downloaded. Only types where the server is strictly newer are kept, e.g. local
            // 2 and server 3.
            StaticDataVersionComparator(
                type = it,
                localVersion = localDbVersions[it] ?: 0,
                serverVersion = serverDbVersions[it] ?: 0
            )
        }.filter { it.localVersion < it.serverVersion }
}

/**
 * Transform a received stream header into a local stream header
 */
internal fun StreamHeaderSyncResponse.toHeaderWithNoLocalLastModified() =
    StreamDataHeader(
        recordId = recordId,
        streamType = type,
        streamId = streamId,
        size = size,
        lastModified = -1,
        serverLastModified = serverLastModified,
    )
