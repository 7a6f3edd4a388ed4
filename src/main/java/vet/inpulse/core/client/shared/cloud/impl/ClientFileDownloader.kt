package vet.inpulse.core.client.shared.cloud.impl

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Buffer
import okio.Sink
import vet.inpulse.shared.all.cloud.DownloadProgress
import vet.inpulse.shared.all.cloud.FileDownloader

/**
 * FileDownloader over OkHttp. The body of a GET is copied into the sink, which is closed at the
 * end. A failure is emitted as DownloadProgress.Failed and then ends the flow with the same error,
 * so collectors that wait for Failed and those that watch the flow's completion both see it.
 */
class ClientFileDownloader(private val httpClient: OkHttpClient) : FileDownloader {

    override fun downloadWithProgress(remoteUrl: String, sink: Sink): Flow<DownloadProgress> = flow {
        emit(DownloadProgress.NotStarted)
        val request = Request.Builder().get().url(remoteUrl).build()
        sink.use { _ ->
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Download of $remoteUrl failed: HTTP ${response.code}")
            val body = response.body!!
            val total = body.contentLength().takeIf { it >= 0 }
            val buffer = Buffer()
            var downloaded = 0L
            sink.let {
                while (true) {
                    val read = body.source().read(buffer, 64 * 1024L)
                    if (read == -1L) break
                    it.write(buffer, read)
                    downloaded += read
                    emit(DownloadProgress.Downloading(downloaded, total))
                }
            }
        }
        }
        emit(DownloadProgress.Completed)
    }.flowOn(Dispatchers.IO).catch { emit(DownloadProgress.Failed(it)); throw it }

    /**
     * Headers of a HEAD request; names are matched ignoring case ("ETag" finds "etag").
     */
    override suspend fun getRemoteHeaders(url: String): Map<String, List<String>> = withContext(Dispatchers.IO) {
        val request = Request.Builder().head().url(url).build()
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HEAD $url failed: HTTP ${response.code}")
            response.headers.toMultimap().toSortedMap(String.CASE_INSENSITIVE_ORDER)
        }
    }
}
