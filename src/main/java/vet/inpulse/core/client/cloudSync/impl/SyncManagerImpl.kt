/*
 * Runs the client side of cloud synchronization: a full database sync reported as a flow of
 * progress events, a static-data sync, and an on-demand download of one record's stream files.
 * synchronizeDatabase works through fixed phases in order: static data, entities, record data,
 * stream headers, an optional consistency check and an optional upload. Each phase advances one
 * shared atomic step counter and sends a Step against a total computed before the first phase. A
 * failure in one element becomes a Failed element and the run continues, while an exception that
 * escapes a phase ends the run with Crashed. downloadStreamDataIfRequired narrows a record's
 * headers to those missing locally but present on the server, asks the server for their file lists
 * through syncStreamFiles, then creates folders and hands the lists to a download block.
 */
package vet.inpulse.core.client.cloudSync.impl

import java.io.IOException
import java.util.UUID
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import io.ktor.http.Url
import vet.inpulse.core.client.apis.ApplicationApi
import vet.inpulse.core.client.apis.impl.ApiException
import vet.inpulse.core.client.cloudSync.StreamDownloadResult
import vet.inpulse.core.client.cloudSync.SyncElement
import vet.inpulse.core.client.cloudSync.SyncElementType
import vet.inpulse.core.client.cloudSync.SyncErrorCause
import vet.inpulse.core.client.cloudSync.SyncManager
import vet.inpulse.core.client.cloudSync.SynchronizationProgress
import vet.inpulse.core.client.cloudSync.syncLogModule
import vet.inpulse.core.client.persistence.ClientDataRepository
import vet.inpulse.core.client.persistence.streams.controller.StreamId
import vet.inpulse.core.models.cloud.StreamFileSyncRequest
import vet.inpulse.core.models.cloud.StreamFileSyncResponse
import vet.inpulse.core.models.cloud.SyncAction
import vet.inpulse.core.models.model.DbVersionType
import vet.inpulse.core.models.model.Synchronizable
import vet.inpulse.core.models.streams.StreamDataHeader
import vet.inpulse.core.models.streams.reference
import vet.inpulse.shared.all.cloud.FileDownloader
import vet.inpulse.shared.all.log.LoggerInterface
import vet.inpulse.shared.all.log.trace
import vet.inpulse.shared.all.utils.isCausedByNetworkError

/**
 * Holds the repository, API and downloader that every phase uses; the class keeps no state between
 * calls apart from its logger and dispatcher.
 */
internal class SyncManagerImpl(
    val repo: ClientDataRepository,
    val api: ApplicationApi,
    val fileDownloader: FileDownloader,
    val objectStorageBaseUrl: Url,
) : SyncManager {

    internal val logger: LoggerInterface = syncLogModule.getLogger("SyncManager")

    /**
     * Upload tasks run on this dispatcher, so at most four of them execute at once. The other
     * async blocks in the flow run in the channelFlow's own context.
     */
    internal var dispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(4)

    /**
     * Returns an error if something wrong happens parsing the filesystem
     */
    private suspend fun List<StreamDataHeader>.notAvailableOnFileSystem(): Result<List<StreamDataHeader>> =
        runCatching {
            // Keeps only headers whose stream the repository reports as incomplete. If any single
            // check fails, getOrThrow aborts the filter and runCatching turns the whole call into
            // a failure, so no partial list is returned.
            this.filter { streamData ->
                repo.isStreamComplete(streamData).getOrThrow().not()
            }
        }

    /**
     * A serverLastModified of 0 marks a header the server holds no data for. For example, headers
     * with values 0 and 1700 yield only the first one.
     */
    private fun List<StreamDataHeader>.notAvailableOnTheCloud(): List<StreamDataHeader> =
        filter { it.serverLastModified == 0L }

    // downloads the static data of the given type, stores it and updates the local version of it
    private suspend fun syncStaticData(type: DbVersionType, serverVersion: Int): SyncElement {
        // Each supported type is fetched from the API and saved locally; mapCatching turns an
        // exception from getOrThrow during the save into a failed Result.
        val result = when (type) {
            DbVersionType.DRUG -> api.getAllDrugs().mapCatching { repo.saveDrugs(it).getOrThrow() }
            DbVersionType.SPECIES -> api.getAllSpecies().mapCatching { repo.saveSpecies(it).getOrThrow() }
            DbVersionType.BREED -> api.getAllBreeds().mapCatching { repo.saveBreeds(it).getOrThrow() }
            DbVersionType.DRUG_CLASSIFICATION -> api.getAllDrugClassifications().mapCatching {
                repo.saveDrugClassifications(it).getOrThrow()
            }

            DbVersionType.DRUG_COMBINATION -> api.getAllDrugCombinations().mapCatching {
                repo.saveDrugCombinations(it).getOrThrow()
            }

            // These two types have no endpoint, so they fail immediately and never reach the
            // version update.
            DbVersionType.UNKNOWN, DbVersionType.SCHEMA -> Result.failure<Unit>(
                IllegalStateException("cannot sync static data of type $type")
            )
        }.mapCatching {
            // The local version is written only after the fetch and save both succeed, so any
            // failure leaves the stored version unchanged.
            repo.updateDbVersion(type, serverVersion).getOrThrow()
        }

        // The type name serves as the element id. Errors become a Failed element, except
        // unauthorized API errors, which are rethrown out of the flow.
        return result.fold(
            onSuccess = {
                SyncElement.Success(SyncElementType.STATIC_DATA, SyncAction.RETRIEVE, type.name)
            },
            onFailure = { error ->
                // unauthorized requests stop the whole synchronization
                if ((error as? ApiException)?.unauthorized == true) throw error

                SyncElement.Failed(SyncElementType.STATIC_DATA, SyncAction.RETRIEVE, type.name, error)
            }
        )
    }

    private suspend fun syncStreamFiles(
        headers: List<StreamDataHeader>,
        action: SyncAction,
    ): Result<List<StreamFileSyncResponse>> = runCatching {
        logger.v { "syncing stream files of $headers" }

        // Builds one request per header, each carrying the files listed locally for that stream. A
        // listing failure for any header aborts the whole batch.
        val requests = headers.map { header ->
            StreamFileSyncRequest(
                header,
                action,
                repo.listStreamFiles(header.recordId, header.streamType, StreamId(header.streamId)).getOrThrow()
            )
        }

        logger.v { "sending stream files sync requests $requests" }

        // The failure is logged and then rethrown, so runCatching returns it as a failed Result.
        api.syncStreamFiles(requests)
            .onFailure { logger.w(it) { "failed to sync stream files" } }
            .getOrThrow()
    }

    /*
     * The following elements will be synced:
     *
     * - static data that needs to be updated such as drugs and species
     * - entities that needs to be sent/retrieved on the cloud
     * - record data
     * - stream headers to know what is on the cloud
     * - optionally the consistency of the local streams and the upload of the local stream data
     */
    override fun synchronizeDatabase(
        uploadStreamData: Boolean,
        checkRecordStreamsConsistency: Boolean,
    ): Flow<SynchronizationProgress> = channelFlow {
        try {
            // With no current organization this throws before anything is sent, so the flow emits
            // only Crashed.
            requireNotNull(repo.getCurrentOrgId().value)

            logger.d { "starting database synchronization" }

            send(SynchronizationProgress.CalculatingWhatToSync)

            val whatToSync = calculateWhatToSync(repo, api, uploadStreamData, checkRecordStreamsConsistency)
            // The atomic counter is shared with SyncProgressCollector, SyncElementStep and
            // sendStreamFiles; the delegated var reads and writes that same atomic.
            val currentStep = atomic(0)
            var step by currentStep
            val totalSteps = whatToSync.totalSyncSteps

            // Static data types sync one after another, and each one adds exactly one step whether
            // it succeeds or fails.
            whatToSync.staticDataSyncMap.forEach { (type, _, server) ->
                val syncedElement = syncStaticData(type, server)
                step += 1
                send(
                    SynchronizationProgress.Step(
                        currentStep = step,
                        totalSteps = totalSteps,
                        element = syncedElement
                    )
                )
            }

            for (entitiesSyncAction in whatToSync.entitiesSyncActions) {
                val (type, actionPerUUID) = entitiesSyncAction
                logger.d { "starting entities synchronization" }
                // The entity sync for each type is collected by a SyncProgressCollector that sends
                // steps through this channel using the shared counter. The lambdas connect the
                // generic routine to the repository calls for this type.
                syncEntities<Synchronizable>(
                    type.toSyncElementType(),
                    actionPerUUID,
                    { saveSynchronizable(it) },
                    { loadSynchronizables(type, it) },
                    { sendSynchronizables(type, it) },
                    { retrieveSynchronizables(type, it) },
                ).collect(SyncProgressCollector(this, totalSteps, currentStep))
                logger.d { "$type synchronized" }
            }

            // Record-data actions run concurrently as children of the channelFlow scope. awaitAll
            // waits for all of them and rethrows the first failure, which reaches the outer catch.
            whatToSync.recordDataSyncActions.map { req ->
                async {
                    SyncElementStep(whatToSync, req, this@channelFlow, totalSteps, this@SyncManagerImpl, currentStep)
                        .syncElement()
                }
            }.awaitAll()

            val headersRes = repo.listAllStreamDataHeaders()

            // Failures in the header phase, including a failed local listing, become a single
            // Failed element here instead of crashing the whole sync.
            val headersSyncElement = runCatching {
                val headers = headersRes.getOrThrow()

                logger.v { "syncing ${headers.size} local stream headers" }
                logger.trace { "local stream headers: $headers" }

                // Only headers that remain after filterNonDownloadableTypes are sent to the
                // server.
                val serverRes = api.syncStreamHeaders(headers.filterNonDownloadableTypes())

                serverRes.onFailure { err ->
                    logger.w(err) { "server failed to sync stream headers: $err" }
                }

                val serverHeaders = serverRes.getOrThrow().map { it.toHeaderWithNoLocalLastModified() }

                logger.v { "received ${serverHeaders.size} stream headers from the server" }
                logger.trace { "server stream headers: $serverHeaders" }

                // synchronize the local headers with the server ones
                val failedHeaders = repo.synchronizeStreamDataHeaders(serverHeaders)

                // The Success id is the string form of all server header references; any header
                // the repository failed to merge produces FailedList instead.
                if (failedHeaders.isEmpty()) {
                    SyncElement.Success(
                        SyncElementType.STREAM_DATA_HEADERS,
                        SyncAction.RETRIEVE,
                        serverHeaders.map { it.reference }.toString(),
                    )
                } else {
                    SyncElement.FailedList(SyncElementType.STREAM_DATA_HEADERS, failedHeaders)
                }
            }.getOrElse { err ->
                val exception = IllegalStateException("Failed to synchronize stream headers", err)
                logger.w(exception) { "failed to synchronize stream headers" }

                // The id is empty because the failure is not tied to any single header.
                SyncElement.Failed(
                    SyncElementType.STREAM_DATA_HEADERS,
                    SyncAction.RETRIEVE,
                    "",
                    exception
                )
            }

            // The header phase always counts as exactly one step, whatever its outcome.
            step += 1
            send(
                SynchronizationProgress.Step(
                    currentStep = step,
                    totalSteps = totalSteps,
                    element = headersSyncElement,
                )
            )

            // check local consistency
            if (checkRecordStreamsConsistency) {
                logger.d { "checking record streams consistency" }

                val headersAfterSyncRes = repo.listAllStreamDataHeaders()

                // Only headers with a local lastModified above 0 are checked, and all checks run
                // concurrently. The boolean results are discarded, so the step fails only if a
                // check throws, and one failing check fails the whole step.
                headersAfterSyncRes.mapCatching { headers ->
                    headers.filterNonDownloadableTypes()
                        .filter { it.lastModified > 0L }
                        .map { streamData ->
                            async {
                                repo.isStreamComplete(streamData).getOrThrow()
                            }
                        }
                        .awaitAll()
                }.onSuccess {
                    step += 1
                    send(
                        SynchronizationProgress.Step(
                            currentStep = step,
                            totalSteps = totalSteps,
                            element = SyncElement.Success(
                                SyncElementType.STREAM_DATA_HEADERS,
                                SyncAction.RETRIEVE,
                                "consistency"
                            )
                        )
                    )
                }.onFailure {
                    step += 1
                    send(
                        SynchronizationProgress.Step(
                            currentStep = step,
                            totalSteps = totalSteps,
                            element = SyncElement.Failed(
                                SyncElementType.STREAM_DATA_HEADERS,
                                SyncAction.RETRIEVE,
                                "consistency",
                                it
                            )
                        )
                    )
                }
            }

            // sync local changes to the server
            if (uploadStreamData) {
                // Each stream is sent as its own request, so a failure affects only that stream
                // and the loop goes on to the next one.
                for (streamToBeUploaded in whatToSync.streamsToBeUploaded) {
                    val streamsToUpload = listOf(streamToBeUploaded)
                    val streamFilesRes = syncStreamFiles(
                        streamsToUpload,
                        SyncAction.SEND
                    )

                    // on failure the process continues with the next stream
                    streamFilesRes.onFailure {
                        // A failed request advances the counter by 1, for its single stream.
                        step += 1
                        send(
                            SynchronizationProgress.Step(
                                currentStep = step,
                                totalSteps = totalSteps,
                                element = SyncElement.Failed(
                                    SyncElementType.STREAM_DATA,
                                    SyncAction.SEND,
                                    "???",
                                    it
                                )
                            )
                        )
                    }

                    // retrieve correct file names to upload
                    streamFilesRes.onSuccess { streamFilesReturned ->
                        logger.v { "uploading stream files of $streamsToUpload" }

                        // Files of each returned response are uploaded concurrently on the limited
                        // dispatcher, and the loop waits for all of them before moving to the next
                        // stream.
                        streamFilesReturned.map { (header, _, files) ->
                            async(dispatcher) {
                                // Stores the returned header and reports the step itself.
                                sendStreamFiles(files, header, this@channelFlow, totalSteps, currentStep)
                            }
                        }.awaitAll()
                    }
                }
            }

            // Completed is reached only when no exception escaped any of the earlier phases.
            send(
                SynchronizationProgress.Completed
            )

        } catch (e: Exception) {
            // Any exception is turned into a Crashed event, so collectors receive it as an event
            // rather than as a failed flow.
            logger.e(e) { "database synchronization crashed" }
            send(
                SynchronizationProgress.Crashed(
                    e
                )
            )
        }
    }.detectUnauthorizedEvents()

    override fun synchronizeStaticData(): Flow<SynchronizationProgress> = channelFlow {
        try {
            send(SynchronizationProgress.CalculatingWhatToSync)
            // An exception thrown while computing the list is reported as Crashed.
            getListOfStaticDataToDownload(repo, api)
        } catch (e: Exception) {
            send(
                SynchronizationProgress.Crashed(e)
            )
        }

    }

    /*
     * Downloads the stream files of the record that are not available on the local file system.
     */
    override suspend fun downloadStreamDataIfRequired(
        recordId: UUID,
    ): StreamDownloadResult {
        // Early returns pick the result in this order: database error, filesystem error,
        // AlreadyDownloaded, NoDataOnServer, download error, Success. For example, with three
        // headers where two are missing locally and one of those has serverLastModified 0, the
        // result is NoDataOnServer with that single header, and nothing is downloaded.
        try {
            // fetch all stream headers of the record locally
            val dbKnownMissingHeaders = repo.listStreamDataHeadersFromRecord(recordId).getOrElse {
                return StreamDownloadResult.Error(
                    SyncErrorCause.DATABASE_ISSUES,
                    it
                )
            }

            val headersToDownload = dbKnownMissingHeaders
                .filterNonDownloadableTypes()

            // and expose which headers aren't on the file system yet
            val headersMissingOnFileSystem = headersToDownload
                .notAvailableOnFileSystem()
                .getOrElse { return StreamDownloadResult.Error(
                    SyncErrorCause.LOCAL_FILESYSTEM_ISSUES,
                    it
                )
            }

            // When every stream is already complete locally, no network request is made.
            if (headersMissingOnFileSystem.isEmpty()) {
                return StreamDownloadResult.AlreadyDownloaded
            }

            // make sure that the server has the data stored
            val headersNotOnServer = headersMissingOnFileSystem.notAvailableOnTheCloud()

            // A single missing header the server lacks blocks the download of all the others.
            if (headersNotOnServer.isNotEmpty()) {
                return StreamDownloadResult.NoDataOnServer(
                    headersNotOnServer
                )
            }

            // launch the download of the files that are not available
            downloadStreamFiles(headersMissingOnFileSystem).getOrElse {
                // SyncError is a Throwable, not an Exception, so it is returned with its own cause.
                return StreamDownloadResult.Error((it as? SyncError)?.type ?: SyncErrorCause.UNKNOWN, it)
            }

            // The Success result lists every header that was missing and has now been downloaded.
            return StreamDownloadResult.Success(headersMissingOnFileSystem)
        } catch (e: Exception) {
            return StreamDownloadResult.Error(
                SyncErrorCause.UNKNOWN,
                e,
            )
        }
    }

    /*
     * Returns detailed error on the failure
     */
    internal suspend fun downloadStreamFiles(
        headers: List<StreamDataHeader>,
    ): Result<Unit> = runCatching {
        val streamFilesRes = syncStreamFiles(
            headers,
            SyncAction.RETRIEVE
        )

        // A failed server call becomes a SyncError through syncError. Network-caused errors are
        // classed as INTERNET_ISSUES and all others as UNKNOWN, and runCatching captures the error
        // so the caller can read its cause.
        val streamFiles = streamFilesRes.fold(
            onSuccess = { it },
            onFailure = {
                syncError(
                    if (it.isCausedByNetworkError()) SyncErrorCause.INTERNET_ISSUES
                    else SyncErrorCause.UNKNOWN,
                    it
                )
            }
        )

        // create the folders of the files to download
        streamFiles.forEach { (_, _, filesToDownload) ->
            for (file in filesToDownload) {
                // File paths from the server are resolved against the repository's base folder.
                val fileToSave = repo.baseFolder.resolve(file.path)
                val fileToSaveFolder = fileToSave.parentFile

                // mkdirs runs only when the folder is missing. All folders are created before any
                // download starts, so one folder that cannot be created stops the download of
                // every file.
                if (fileToSaveFolder.exists().not() && fileToSaveFolder.mkdirs().not()) {
                    val exception = IOException("Could not create folder ${fileToSaveFolder.canonicalPath} when downloading stream file ${file.path}")
                    logger.w(exception) { "could not create the stream file folder" }
                    syncError(
                        SyncErrorCause.LOCAL_FILESYSTEM_ISSUES,
                        exception
                    )
                }
            }
        }

        // coroutineScope waits for all the work the download block launches, and any failure in it
        // propagates into the surrounding runCatching.
        coroutineScope {
            DownloadStreamFilesBlock(streamFiles, this@SyncManagerImpl).invoke(this)
        }
    }
}
