/*
 * Downloads the stream files named in sync responses from object storage into the repository's
 * base folder. One coroutine per response runs on impl.dispatcher, and each starts one child
 * coroutine per file; every destination is checked against the base folder first, and each failure
 * goes to syncError with a cause.
 */
package vet.inpulse.core.client.cloudSync.impl

import io.ktor.http.URLBuilder
import io.ktor.http.appendPathSegments
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import okio.sink
import vet.inpulse.core.client.cloudSync.SyncErrorCause
import vet.inpulse.core.models.cloud.StreamFileSyncResponse
import vet.inpulse.shared.all.cloud.downloadFile
import java.io.File

/**
 * Downloads every stream file of each response in parallel, then stores the
 * response's header once all of its files are on disk.
 */
internal class DownloadStreamFilesBlock(
    private val syncStreamFilesResponse: List<StreamFileSyncResponse>,
    private val impl: SyncManagerImpl
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // invoke returns only after every response, header save included, has finished.
        syncStreamFilesResponse.map { streamFileSyncResponse ->
            val (streamHeader, _, fileInfoList) = streamFileSyncResponse

            scope.async(impl.dispatcher) {
                fileInfoList.map { streamFileInfo ->
                    val fileDestination = impl.repo.baseFolder.resolve(streamFileInfo.path)

                    // Children run in the response coroutine's scope, so its awaitAll waits for
                    // all of that response's files.
                    async(impl.dispatcher) {
                        if (!isInsideFolder(impl.repo.baseFolder.toString(), fileDestination.toString())) {
                            syncError(
                                SyncErrorCause.INTERNET_ISSUES,
                                IllegalArgumentException("Stream file path is outside of the base folder: ${streamFileInfo.path}")
                            )
                        } else {
                            val urlBuilder = URLBuilder(impl.objectStorageBaseUrl)
                            urlBuilder.appendPathSegments("streams", streamFileInfo.path)
                            val url = urlBuilder.build().toString()
                            // A failed download goes to syncError as INTERNET_ISSUES.
                            impl.fileDownloader.downloadFile(url, fileDestination.sink())
                                .onFailure { ex ->
                                    syncError(SyncErrorCause.INTERNET_ISSUES, ex)
                                }
                        }
                    }
                }.awaitAll()

                // A failed save goes to syncError as DATABASE_ISSUES.
                impl.repo
                    .saveStreamDataHeader(streamDataHeader = streamHeader.copy(serverLastModified = streamHeader.serverLastModified))
                    .onFailure { ex ->
                        syncError(SyncErrorCause.DATABASE_ISSUES, ex)
                    }
            }
        }.awaitAll()
    }

    /**
     * Canonicalizing resolves ".." segments and symbolic links, and Path.startsWith compares whole
     * name elements: with base /data, ../etc/x becomes /etc/x and is rejected, and /data2/x does
     * not count as inside /data.
     */
    private fun isInsideFolder(folder: String, destination: String): Boolean {
        val base = File(folder).canonicalFile.toPath()
        return File(destination).canonicalFile.toPath().startsWith(base)
    }
}
