package vet.inpulse.shared.all.repository

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import okio.Buffer
import okio.Source
import vet.inpulse.shared.all.cloud.DownloadProgress
import vet.inpulse.shared.all.cloud.FileDownloader

/**
 * Repository for handling cache logic
 *
 * I/O operations happen inside the read/write implementation.
 */
class CacheRepository(
    private val cache: FileCache,
    private val downloader: FileDownloader,
) {
    suspend fun downloadToCache(url: String) {
        val buffer = Buffer()

        // Waits for the first terminal event; the whole file is held in memory before it is
        // cached.
        val progress = downloader.downloadWithProgress(
            remoteUrl = url,
            sink = buffer
        ).first { it is DownloadProgress.Failed || it is DownloadProgress.Completed }

        when (progress) {
            is DownloadProgress.Completed -> Unit
            else -> {
                // A Failed event without a message reports Unknown error.
                val message = (progress as? DownloadProgress.Failed)?.error?.message ?: "Unknown error"
                throw IllegalStateException("Failed to download file to cache: $message")
            }
        }

        cache.writeToCache(url, buffer)
    }

    /**
     * Retrieves a resource from the cache, downloading it first if it is missing
     */
    suspend fun getResource(url: String?): Source? {
        if (url == null) return null
        // Any failure but cancellation, including a download error or a flow ending without a
        // terminal event, is printed and turns into null.
        try {
            // send request to cache via read, if null then download and send to cache

            return cache.readFromCache(url) ?: run {
                downloadToCache(url)
                cache.readFromCache(url)
            }
        } catch (t: Exception) {
            if (t is CancellationException) throw t
            t.printStackTrace()
        }

        return null
    }
}
