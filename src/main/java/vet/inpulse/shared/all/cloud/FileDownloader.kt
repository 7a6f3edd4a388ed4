/*
 * Declares a downloader that streams a remote file into an okio Sink while reporting progress, and
 * can fetch a URL's response headers.
 */
package vet.inpulse.shared.all.cloud

import kotlinx.coroutines.flow.Flow

import okio.Sink

interface FileDownloader {
    fun downloadWithProgress(
        remoteUrl: String,
        sink: Sink
    ): Flow<DownloadProgress>
    suspend fun getRemoteHeaders(url: String): Map<String, List<String>>

}
