package vet.inpulse.core.client.apis.impl

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.onUpload
import io.ktor.client.plugins.timeout
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import vet.inpulse.core.client.apis.ApplicationApi
import vet.inpulse.core.client.apis.SupportedImageExtension
import vet.inpulse.core.client.apis.UploadProgress
import vet.inpulse.core.models.cloud.StreamHeaderSyncResponse
import vet.inpulse.core.models.streams.StreamDataHeader
import vet.inpulse.shared.all.log.LogLevel
import vet.inpulse.shared.all.log.LoggerInterface
import vet.inpulse.shared.all.log.log
import okio.Source
import kotlin.time.Duration.Companion.days
import kotlin.time.measureTimedValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

class ApplicationApiKtor(
    override val baseUrl: Url,
    val client: HttpClient,
    private val logger: LoggerInterface,
) : ApplicationApi {

    override suspend fun syncStreamHeaders(headers: List<StreamDataHeader>): Result<List<StreamHeaderSyncResponse>> {
        // Times the whole request and logs the elapsed duration
        val (result, duration) = measureTimedValue {
            // Any thrown failure, including a non-success status, is returned as a failed Result
            // rather than thrown to the caller.
            kotlin.runCatching {
                val bodyData = headers

                val response =
                    client.request(baseUrl / "stream/sync") {
                        this.method = HttpMethod.Post
                        setBody(bodyData)
                        contentType(ContentType.Application.Json)
                    }

                if (response.status.isSuccess()) {
                    response.body<List<StreamHeaderSyncResponse>>()
                } else {
                    throw ApiException(response)
                }
            }
        }
        // Logged for both success and failure, since timing wraps the whole runCatching.
        logger.log(LogLevel.DEBUG) { "syncStreamHeaders took $duration" }
        return result
    }

    override suspend fun uploadDatabase(
        zipFile: Source,
        size: Long?,
    ): Flow<UploadProgress> =
        channelFlow<UploadProgress> {
            // Collectors always see NotStarted before any request is made.
            send(UploadProgress.NotStarted)
            try {
                val formData2 =
                    formData {
                            // The size is passed to fileHeaders only when it is known; otherwise
                            // the part carries just the file name.
                            size?.let {
                                append(key = "file", value = zipFile, headers = fileHeaders(size, "database.zip"))
                            } ?: run {
                                append(key = "file", value = zipFile, headers = fileHeaders("database.zip"))
                            }
                        }
                        .let { MultiPartFormDataContent(it) }
                val data = formData2
                val reqCompraison =
                    client.post(baseUrl / "database") {
                        setBody(data)

                        // A one-day request timeout keeps large uploads from being cut off by a
                        // shorter client timeout.
                        timeout { requestTimeoutMillis = 1.days.inWholeMilliseconds }

                        // Each progress callback sends into the channel, so a slow collector slows
                        // how often progress is reported.
                        onUpload { bytesSentTotal, contentLength ->
                            println("UPLOADING: Sent $bytesSentTotal bytes from $contentLength")
                            send(UploadProgress.InProgress(bytesSentTotal, contentLength))
                        }
                    }
                when {
                    // Any status below 300 counts as success. The response body is not read, so
                    // Completed carries an empty string.
                    reqCompraison.status.value < 300 -> send(UploadProgress.Completed(""))
                    else ->
                        error(
                            "endpoint uploadDatabase has failed (status = ${reqCompraison.status})\n" +
                                "${reqCompraison.bodyAsText()}"
                        )
                }
            } catch (e: Throwable) {
                // Any Throwable, including the error() raised for a bad status, ends the flow with
                // Failed instead of reaching the collector.
                send(UploadProgress.Failed(t = e))
            }
        }

    /**
     * Not suspend: channelFlow is cold, so the upload starts only when the flow is collected.
     */
    override fun uploadImageLogo(
        source: Source,
        imageExtension: SupportedImageExtension,
        size: Long?,
    ): Flow<UploadProgress> =
        channelFlow {
            send(UploadProgress.NotStarted)
            try {
                val reqCompraison =
                    client.post(baseUrl / "logo") {
                        setBody(
                            MultiPartFormDataContent(
                                formData {
                                    size?.let {
                                        append(
                                            key = "file",
                                            value = source,
                                            headers = fileHeaders(size, "logo.${imageExtension.extension}"),
                                        )
                                    } ?: run {
                                        append(
                                            key = "file",
                                            value = source,
                                            headers = fileHeaders("logo.${imageExtension.extension}"),
                                        )
                                    }
                                }
                            )
                        )

                        timeout { requestTimeoutMillis = 1.days.inWholeMilliseconds }

                        onUpload { bytesSentTotal, contentLength ->
                            send(UploadProgress.InProgress(bytesSentTotal, contentLength))
                        }
                    }
                when {
                    reqCompraison.status.value < 300 -> {
                        val resString = reqCompraison.bodyAsText()
                        // The response body, after removeQuotes, becomes the Completed payload.
                        send(UploadProgress.Completed(removeQuotes(resString)))
                    }

                    else ->
                        error(
                            "endpoint uploadImageLogo has failed (status = ${reqCompraison.status})\n" +
                                reqCompraison.bodyAsText()
                        )
                }
            } catch (e: Exception) {
                // Only Exception subclasses are turned into Failed; an Error still propagates to
                // the collector.
                send(UploadProgress.Failed(t = e))
            }
        }
}
