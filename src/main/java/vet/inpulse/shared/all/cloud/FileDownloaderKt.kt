/*
 * Wraps the progress flow in Result-returning helpers. One writes into the caller's Sink; the
 * other fills an in-memory buffer.
 */
package vet.inpulse.shared.all.cloud

import okio.Buffer
import okio.Sink
import okio.Source
import kotlin.coroutines.cancellation.CancellationException

suspend fun FileDownloader.downloadFile(url: String, output: Sink): Result<Unit> {
    return try {
        // Collecting the flow drives the whole download. A Failed event is rethrown so the catch
        // below turns it into a failure result.
        this.downloadWithProgress(url, output)
            .collect { progress ->
                when (progress) {
                    is DownloadProgress.Failed -> throw progress.error
                    else -> {}
                }
            }
        Result.success(Unit)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    }
}

// Downloads into an in-memory buffer; returns null if the download failed.
suspend fun FileDownloader.downloadFile(url: String): Source? {
    val buffer = Buffer()
    val result = this.downloadFile(url, buffer)
    return if (result.isSuccess) buffer else null
}
