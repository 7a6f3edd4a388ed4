package vet.inpulse.core.client.apis.impl

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import okio.Source
import okio.buffer
import vet.inpulse.core.client.apis.ApplicationApi
import vet.inpulse.core.models.cloud.RecordDataSyncResponse
import vet.inpulse.core.models.cloud.StreamFileSyncRequest
import vet.inpulse.core.models.cloud.StreamFileSyncResponse
import vet.inpulse.core.models.model.RecordDataHeader
import vet.inpulse.core.models.model.StreamDataType
import vet.inpulse.core.models.streams.StreamDataHeader
import vet.inpulse.shared.all.log.LoggerInterface
import java.util.UUID

class ApplicationApiKtor(
    private val logger: LoggerInterface, private val baseUrl: Url, private val recordDataUrl: Url, val client: HttpClient
) : ApplicationApi {

    override suspend fun sendStreamFiles(recordId: UUID, type: StreamDataType, streamId: String, lastModified: Long, files: Map<String, Source>): Result<StreamDataHeader> {
        // Network errors, non-2xx statuses (ApiException) and body decoding errors all come back
        // as a failed Result instead of being thrown.
        return runCatching {
            val response = client.post(baseUrl / "stream/send_files") {
                url {
                    parameters.append("recordId", recordId.toString())
                    parameters.append("type", type.name)
                    parameters.append("streamId", streamId)
                    parameters.append("lastModified", lastModified.toString())
                }
                // Each entry of the map is sent as a file part named after its key
                setBody(MultiPartFormDataContent(formData {
                    // Each source is read fully into memory. Parts follow the map's iteration
                    // order.
                    files.forEach { (name, source) ->
                        append(name, source.buffer().readByteArray(), Headers.build {
                            // Only the filename is set here; the part name comes from the map key
                            // passed to append.
                            append(HttpHeaders.ContentDisposition, "filename=\"$name\"")
                        })
                    }
                }))
            }

            if (response.status.isSuccess()) {
                response.body<StreamDataHeader>()
            } else {
                // The error body is read before throwing so the server's reason reaches the trace
                // log.
                val body = response.bodyAsText(Charsets.UTF_8)
                logger.trace { "Failed to send stream files (record $recordId, type $type, stream $streamId): $body" }
                throw ApiException(response)
            }
        }
    }

    override suspend fun syncRecordData(syncList: Collection<RecordDataHeader>): Result<Collection<RecordDataSyncResponse>> {
        // Built outside runCatching, so a failure forming the URL is thrown rather than returned
        // as a failed Result.
        val url = recordDataUrl / "sync"
        return runCatching {
            val response = client.post(url) {
                setBody(syncList)
                // The collection is sent as a JSON body.
                contentType(ContentType.Application.Json)
            }
            if (!response.status.isSuccess()) {
                throw ApiException(response)
            }
            // Decoded only after a 2xx status.
            response.body<Collection<RecordDataSyncResponse>>()
        }
    }

    override suspend fun syncStreamFiles(streamFiles: List<StreamFileSyncRequest>): Result<List<StreamFileSyncResponse>> {
        val url = baseUrl / "stream/sync_files"
        return runCatching {
            val response = client.post(url) {
                setBody(streamFiles)
                contentType(ContentType.Application.Json)
            }
            if (!response.status.isSuccess()) {
                throw ApiException(response)
            }
            response.body<List<StreamFileSyncResponse>>()
        }
    }
}
