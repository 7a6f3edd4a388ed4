/*
 * Wraps a Ktor HttpClient as the ApplicationApi client for the cloud entity endpoints: static
 * reference data, organization data, per-type entity sync and retrieval, per-record data, stream
 * files, and uploads of a database archive and a logo image. Every request URL is built from
 * baseUrl, which the synchronizable and record_data roots extend. Most methods return a Result, so
 * errors thrown while sending or decoding reach the caller as failures. Some of these methods also
 * turn a non-success status into an ApiException first. sendEntities lets exceptions escape, and
 * the two uploads return channel flows that emit NotStarted, then progress, then Completed or
 * Failed. The client is reconfigured once at construction, and clearToken reaches into that
 * client's Auth plugin.
 */
package vet.inpulse.core.client.apis.impl

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import io.ktor.client.plugins.onUpload
import io.ktor.client.plugins.plugin
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.util.UUID
import kotlin.time.Duration.Companion.days
import kotlin.time.measureTimedValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import okio.Source
import okio.buffer
import vet.inpulse.core.client.apis.AccessTokenRefresher
import vet.inpulse.core.client.apis.ApiResult
import vet.inpulse.core.client.apis.ApplicationApi
import vet.inpulse.core.client.apis.SupportedImageExtension
import vet.inpulse.core.client.apis.UploadProgress
import vet.inpulse.core.client.shared.utils.apiLogModule
import vet.inpulse.core.models.cloud.DatabaseSaveResult
import vet.inpulse.core.models.cloud.NibpResultElementDTO
import vet.inpulse.core.models.cloud.RecordDataSyncResponse
import vet.inpulse.core.models.cloud.RecordDataTransfer
import vet.inpulse.core.models.cloud.StreamFileSyncRequest
import vet.inpulse.core.models.cloud.StreamFileSyncResponse
import vet.inpulse.core.models.cloud.StreamHeaderSyncResponse
import vet.inpulse.core.models.cloud.SyncAction
import vet.inpulse.core.models.cloud.toDTO
import vet.inpulse.core.models.cloud.toElement
import vet.inpulse.core.models.model.AnestheticRecord
import vet.inpulse.core.models.model.Breed
import vet.inpulse.core.models.model.DbVersionType
import vet.inpulse.core.models.model.Drug
import vet.inpulse.core.models.model.DrugCombination
import vet.inpulse.core.models.model.DrugInfusionElement
import vet.inpulse.core.models.model.EcgRecord
import vet.inpulse.core.models.model.EcgReport
import vet.inpulse.core.models.model.Establishment
import vet.inpulse.core.models.model.MonitorEventElement
import vet.inpulse.core.models.model.NibpRecord
import vet.inpulse.core.models.model.NibpResultElement
import vet.inpulse.core.models.model.OrgConfiguration
import vet.inpulse.core.models.model.Owner
import vet.inpulse.core.models.model.Patient
import vet.inpulse.core.models.model.RecordDataElement
import vet.inpulse.core.models.model.RecordDataHeader
import vet.inpulse.core.models.model.RecordDataType
import vet.inpulse.core.models.model.Species
import vet.inpulse.core.models.model.StreamDataType
import vet.inpulse.core.models.model.Synchronizable
import vet.inpulse.core.models.model.SynchronizableType
import vet.inpulse.core.models.model.Veterinarian
import vet.inpulse.core.models.streams.StreamDataHeader
import vet.inpulse.shared.all.log.LogLevel
import vet.inpulse.shared.all.log.trace


/**
 * Receives a base client and a config. It keeps a derived client built from them, and exposes
 * tokenRefresher as a public property.
 */
internal class ApplicationApiKtor(client: HttpClient, val tokenRefresher: AccessTokenRefresher, config: ApplicationApiConfig) : ApplicationApi {
    val logger = apiLogModule.getLogger(ApplicationApiKtor::class)

    /**
     * Root of every request URL in this class; synchronizableUrl and recordDataUrl are built on it
     * in the same way.
     */
    val baseUrl = config.baseUrl / "api/entities"

    /**
     * Root for generic entity endpoints; methods add retrieve/, sync/ or send/ followed by the
     * type's toUrlPath() value.
     */
    private val synchronizableUrl = baseUrl / "synchronizable"

    /**
     * Root for per-record data endpoints, used as retrieve/{recordId}/{type}, send/{type} and
     * sync.
     */
    private val recordDataUrl = baseUrl / "record_data"

    /**
     * Ktor's config returns a new client derived from the given one with ClientConfigBlock
     * applied. The block receives this while the instance is still being built, so the client
     * field itself is not assigned yet at that point.
     */
    val client = client.config(ClientConfigBlock(config, this))

    // Sends a JSON POST request; a non-success status is reported as an ApiException failure.
    private suspend inline fun <reified T> post(url: Url, op: HttpRequestBuilder.() -> Unit = {}): Result<T> = try {
        // The JSON content type is set after op runs, so a Content-Type chosen inside op is
        // replaced.
        val it = client.post(url) {
            op()
            contentType(ContentType.Application.Json)
        }

        // The thrown ApiException is caught by the surrounding catch, so callers receive it as
        // Result.failure; errors from decoding the body end up the same way.
        if (it.status.isSuccess()) {
            Result.success(it.body())
        } else {
            throw ApiException(it)
        }
    } catch (error: Throwable) {
        Result.failure(error)
    }

    /**
     * Sends the same request as post but answers with ApiResult: a non-success status gives Failed
     * carrying the response, and a decoding error gives Failed(null, exception). The request
     * itself sits outside the try, so connection and timeout errors are thrown to the caller.
     */
    private suspend inline fun <reified T> postApiResult(url: Url, op: HttpRequestBuilder.() -> Unit = {}): ApiResult<T> {
        val response = client.post(url) {
            op()
            contentType(ContentType.Application.Json)
        }

        return try {
            if (response.status.isSuccess()) {
                val body = response.body<T>()

                ApiResult.Success(body)
            } else {
                ApiResult.Failed(response)
            }
        } catch (exception: Exception) {
            ApiResult.Failed(null, exception)
        }
    }

    /**
     * Strips every double quote, not only the outer pair: the text "abc" with its surrounding
     * quotes becomes abc, and a"b becomes ab.
     */
    private fun String.removeQuotes(): String {
        return this.replace("\"", "")
    }

    /**
     * Posts with no body to retrieve/{recordId}/{type}. Asking post for HttpResponse hands back
     * the response without decoding it, which lets each caller pick the body type. A non-success
     * status is already a failure at this point.
     */
    private suspend fun retrieveRecordData(recordId: UUID, type: RecordDataType): Result<HttpResponse> {
        val url = recordDataUrl / "retrieve/${recordId}/${type.toUrlPath()}"

        return post(url)
    }

    /**
     * Posts the ids, which may be null, as the JSON body to retrieve/{type}. It decodes the body
     * as T without looking at the status, and any thrown error comes back as a failure.
     */
    private suspend inline fun <reified T> retrieveSyncEntities(type: SynchronizableType, ids: Collection<UUID>?): Result<T> = try {
        val url = synchronizableUrl / "retrieve/${type.toUrlPath()}"

        val response = client.post(url) {
            contentType(ContentType.Application.Json)
            setBody(ids)
        }

        val body = response.body<T>()

        Result.success(body)
    } catch (error: Throwable) {
        Result.failure(error)
    }

    /**
     * Looks for the first BearerAuthProvider among the Auth plugin's providers and clears its
     * cached token. If there is no bearer provider, the call does nothing.
     */
    override fun clearToken() {
        client.plugin(Auth).providers
            .filterIsInstance<BearerAuthProvider>()
            .firstOrNull()
            ?.clearToken()
    }

    /**
     * Goes through post, so this is a POST with no body. The other static_data lookups below use
     * GET instead.
     */
    override suspend fun getAllBreeds(): Result<List<Breed>> {
        val url = baseUrl / "static_data/breeds"

        return post(url)
    }

    /**
     * GET with a JSON Accept header. A non-success status is thrown as ApiException and caught
     * right below, so every error comes back as Result.failure. The combination, drug and species
     * lookups that follow repeat this pattern with their own paths and element types.
     */
    override suspend fun getAllDrugClassifications(): Result<List<Drug.Classification>> {
        val url = baseUrl / "static_data/drugs_classifications"
        return try {
            val response = client.get(url){
                accept(ContentType.Application.Json)
            }
            if (!response.status.isSuccess()) throw ApiException(response)
            Result.success(response.body<List<Drug.Classification>>())
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override suspend fun getAllDrugCombinations() : Result<List<DrugCombination>> {
        val url = baseUrl / "static_data/drugs_combinations"
        return try {
            val response = client.get(url){
                accept(ContentType.Application.Json)
            }
            if (!response.status.isSuccess()) throw ApiException(response)
            Result.success(response.body<List<DrugCombination>>())
        } catch (e: Throwable){
            Result.failure(e)
        }
    }

    override suspend fun getAllDrugs() : Result<List<Drug>> {
        val url = baseUrl / "static_data/drugs"
        return try {
            val response = client.get(url){
                accept(ContentType.Application.Json)
            }
            if (!response.status.isSuccess()) throw ApiException(response)
            Result.success(response.body<List<Drug>>())
        } catch (e: Throwable){
            Result.failure(e)
        }
    }

    override suspend fun getAllSpecies(): Result<List<Species>> {
        val url = baseUrl / "static_data/species"
        return try {
            val response = client.get(url){
                accept(ContentType.Application.Json)
            }
            if (!response.status.isSuccess()) throw ApiException(response)
            Result.success(response.body<List<Species>>())
        } catch (e: Throwable){
            Result.failure(e)
        }
    }

    /**
     * Same GET pattern as the static lookups, but the body is decoded as a single UUID.
     */
    override suspend fun getOrCreateOrganization(): Result<UUID> {
        val url = baseUrl / "organization/get_or_register"
        return try {
            val response = client.get(url){
                accept(ContentType.Application.Json)
            }
            if (!response.status.isSuccess()) throw ApiException(response)
            Result.success(response.body<UUID>())
        } catch (e: Throwable){
            Result.failure(e)
        }
    }


    /**
     * POST with no body. A status from 200 to 299 counts as success, the same range isSuccess
     * accepts, and runCatching turns the thrown ApiException into a failure.
     */
    override suspend fun getServerStaticDataVersions(): Result<Map<DbVersionType, Int>> {
        val url = baseUrl / "static_data/db_versions"
        return runCatching {
            val localVarResponse = client.post(url) {
                accept(ContentType.Application.Json)
            }
            if (localVarResponse.status.value in 200..299) {
                localVarResponse.body<Map<DbVersionType, Int>>()
            } else {
                throw ApiException(localVarResponse)
            }
        }
    }

    /**
     * Sends the local map of id to Long value for one entity type and receives a SyncAction per
     * id. Non-2xx statuses become ApiException failures.
     */
    override suspend fun getSyncActions(localMap: Map<UUID, Long>, type: SynchronizableType): Result<Map<UUID, SyncAction>> {
        val url = synchronizableUrl / "sync/${type.toUrlPath()}"
        return runCatching {
            val localVarResponse = client.post(url) {
                setBody(localMap)
                contentType(ContentType.Application.Json)
                accept(ContentType.Application.Json)
            }
            if (localVarResponse.status.value in 200..299) {
                localVarResponse.body<Map<UUID, SyncAction>>()
            } else {
                throw ApiException(localVarResponse)
            }
        }
    }

    /**
     * The status is not inspected, so an error response only becomes a failure when decoding it
     * into the map throws.
     */
    override suspend fun loadAllOrgConfigurations(): Result<Map<OrgConfiguration, String>> {
        return runCatching {
            val localVarResponse = client.get(baseUrl / "organization/config") {
                accept(ContentType.Application.Json)
            }
            localVarResponse.body<Map<OrgConfiguration, String>>()
        }
    }

    /**
     * Same request as performRetrievalRequest for ANESTHETIC_RECORD, with an added JSON Accept
     * header. The status is not inspected before decoding.
     */
    override suspend fun retrieveAnestheticRecords(ids: Collection<UUID>): Result<Collection<AnestheticRecord>> {
        val type = SynchronizableType.ANESTHETIC_RECORD
        return runCatching {
            val localVarResponse = client.post(synchronizableUrl / "retrieve/${type.toUrlPath()}") {
                accept(ContentType.Application.Json)
                contentType(ContentType.Application.Json)
                setBody(ids)
            }
            localVarResponse.body<Collection<AnestheticRecord>>()
        }
    }



    /**
     * mapCatching runs only on a successful response, so a failed request skips decoding, and an
     * exception while decoding becomes a failure.
     */
    override suspend fun retrieveDrugInfusions(recordId: UUID): Result<RecordDataTransfer<DrugInfusionElement>> =
        retrieveRecordData(recordId, RecordDataType.DRUG_INFUSION)
            .mapCatching {
                it.body<RecordDataTransfer<DrugInfusionElement>>()
            }


    /**
     * The return type is inferred as Result<Collection<EcgRecord>>. It posts the ids to
     * retrieve/{type} and decodes the body without a status check.
     */
    override suspend fun retrieveEcgRecords(ids: Collection<UUID>) = runCatching {
        val type = SynchronizableType.ECG_RECORD

        client
            .post(synchronizableUrl / "retrieve/${type.toUrlPath()}") {
                contentType(ContentType.Application.Json)
                setBody(ids)
            }
            .body<Collection<EcgRecord>>()
    }


    /**
     * Same shape as retrieveEcgRecords, for ECG_REPORT with EcgReport elements.
     */
    override suspend fun retrieveEcgReports(ids: Collection<UUID>) = runCatching {
        val type = SynchronizableType.ECG_REPORT

        client
            .post(synchronizableUrl / "retrieve/${type.toUrlPath()}") {
                contentType(ContentType.Application.Json)
                setBody(ids)
            }
            .body<Collection<EcgReport>>()
    }

    /**
     * Same shape as retrieveEcgRecords, for ESTABLISHMENT with Establishment elements.
     */
    override suspend fun retrieveEstablishments(ids: Collection<UUID>) = runCatching {
        val type = SynchronizableType.ESTABLISHMENT

        client
            .post(synchronizableUrl / "retrieve/${type.toUrlPath()}") {
                contentType(ContentType.Application.Json)
                setBody(ids)
            }
            .body<Collection<Establishment>>()
    }


    /**
     * Returns early at each step: a failed request returns its own error, and so does a failed
     * decode. The outcome matches the chained form in retrieveDrugInfusions.
     */
    override suspend fun retrieveMonitorEvents(
        recordId: UUID
    ): Result<RecordDataTransfer<MonitorEventElement>> {
        val response = retrieveRecordData(recordId, RecordDataType.MONITOR_EVENT).getOrElse {
            return Result.failure(it)
        }

        val data = runCatching { response.body<RecordDataTransfer<MonitorEventElement>>() }.getOrElse { return Result.failure(it) }
        return Result.success(data)
    }

    override suspend fun retrieveNibpRecords(
        ids: Collection<UUID>
    ): Result<Collection<NibpRecord>> {
        val type = SynchronizableType.NIBP_RECORD
        return kotlin.runCatching<Collection<NibpRecord>> {
            val response = client.post(synchronizableUrl / "retrieve/${type.toUrlPath()}") {
                contentType(ContentType.Application.Json)
                setBody(ids)
            }
            val data = response.body<Collection<NibpRecord>>()

            data
        }
    }

    /**
     * The server sends DTO elements, so the body is decoded as NibpResultElementDTO and each
     * element is converted with toElement. The header is carried over unchanged. For example, a
     * header H with two DTOs yields a transfer of H with two elements in the same order.
     */
    override suspend fun retrieveNibpResults(
        recordId: UUID
    ): Result<RecordDataTransfer<NibpResultElement>> {
        val response = retrieveRecordData(recordId, RecordDataType.NIBP_RESULT).getOrElse {
            return Result.failure(it)
        }

        val data = runCatching { response.body<RecordDataTransfer<NibpResultElementDTO>>() }.getOrElse { return Result.failure(it) }

        val sequencers = data.data.map { it.toElement() }

        return Result.success(RecordDataTransfer(data.header, sequencers))
    }

    /**
     * Same retrieval shape as retrieveNibpRecords, for OWNER with Owner elements.
     */
    override suspend fun retrieveOwners(
        ids: Collection<UUID>
    ): Result<Collection<Owner>> {
        val type = SynchronizableType.OWNER
        return kotlin.runCatching<Collection<Owner>> {
            val response = client.post(synchronizableUrl / "retrieve/${type.toUrlPath()}") {
                contentType(ContentType.Application.Json)
                setBody(ids)
            }
            val data = response.body<Collection<Owner>>()

            data
        }
    }


    /**
     * Delegates to performRetrievalRequest. The type argument picks the URL segment, and the
     * reified parameter picks the decoded element type.
     */
    override suspend fun retrievePatients(ids: Collection<UUID>): Result<Collection<Patient>> {
        return performRetrievalRequest<Patient>(SynchronizableType.PATIENT, ids)
    }

    override suspend fun retrieveVeterinarians(ids: Collection<UUID>): Result<Collection<Veterinarian>> {
        return performRetrievalRequest<Veterinarian>(SynchronizableType.VETERINARIAN, ids)
    }

    /**
     * No Result wrapper: network, status-dependent decoding and serialization errors are all
     * thrown to the caller. The body is decoded as the expected collection of save results.
     */
    override suspend fun sendEntities(
        data: Collection<Synchronizable>,
        type: SynchronizableType
    ): Collection<DatabaseSaveResult> {
        return client.post( synchronizableUrl / "send/${type.toUrlPath()}") {
            contentType(ContentType.Application.Json)
            setBody(data)
        }.body()
    }

    /**
     * Wraps the header and the elements in one RecordDataTransfer and posts it to send/{type}. Any
     * thrown error comes back as a failure.
     */
    override suspend fun <T : RecordDataElement> sendRecordData(
        header: RecordDataHeader,
        recordData: Collection<T>
    ): Result<DatabaseSaveResult> {
        var dataToSend: Collection<Any> = recordData
        // NIBP results are sent as DTOs, mirroring retrieveNibpResults. mapNotNull drops any
        // element that is not a NibpResultElement, so three inputs with one foreign element send
        // two DTOs.
        if (header.recordDataType == RecordDataType.NIBP_RESULT) {
            dataToSend = recordData.mapNotNull { (it as? NibpResultElement)?.toDTO() }
        }

        try {
            val result = client.post(recordDataUrl / "send") {
                contentType(ContentType.Application.Json)
                // Adds the type as a path segment after send, giving record_data/send/{type}.
                url.appendPathSegments(header.recordDataType.toUrlPath())
                setBody(RecordDataTransfer(header, dataToSend))
            }.body<DatabaseSaveResult>()
            return Result.success(result)
        } catch (t: Throwable) {
            return Result.failure(t)
        }
    }

    /**
     * Shared retrieval used by retrievePatients and retrieveVeterinarians. It posts the ids to
     * retrieve/{type} and decodes the body as a collection of T without a status check, and any
     * error comes back as Result.failure.
     */
    private suspend inline fun <reified T: Synchronizable> performRetrievalRequest(type: SynchronizableType, ids: Collection<UUID>): Result<Collection<T>> {
        try {
            val result = client.post(synchronizableUrl / "retrieve/${type.toUrlPath()}") {
                contentType(ContentType.Application.Json)
                setBody(ids)
            }.body<Collection<T>>()

            return Result.success(result)
        } catch (throwable: Throwable) {
            return Result.failure(throwable)
        }
    }


    /**
     * Multipart upload of one stream's files, with the stream identity passed as query parameters.
     * On success it decodes the StreamDataHeader; otherwise it logs the response text and fails
     * with ApiException.
     */
    override suspend fun sendStreamFiles(recordId: UUID, type: StreamDataType, streamId: String, lastModified: Long, files: Map<String, Source>): Result<StreamDataHeader> {
        return runCatching {
            val response = client.post(baseUrl / "stream/send_files") {
                url {
                    // The record id and lastModified are sent in their toString form, and the type
                    // is sent by its enum name.
                    parameters.append("recordId", recordId.toString())
                    parameters.append("type", type.name)
                    parameters.append("streamId", streamId)
                    parameters.append("lastModified", lastModified.toString())
                }
                // Each entry of the map is sent as a file part named after its key
                setBody(MultiPartFormDataContent(formData {
                    // Each source is read fully into memory and consumed, so the caller cannot
                    // read it again afterwards. A key such as a.bin gives a part named a.bin whose
                    // header is filename="a.bin".
                    files.forEach { (name, source) ->
                        append(name, source.buffer().readByteArray(), Headers.build {
                            append(HttpHeaders.ContentDisposition, "filename=\"$name\"")
                        })
                    }
                }))
            }

            if (response.status.isSuccess()) {
                response.body<StreamDataHeader>()
            } else {
                // The body is read as UTF-8 text only to include it in the trace log before the
                // failure is raised.
                val body = response.bodyAsText(Charsets.UTF_8)
                logger.trace { "Failed to send stream files (record $recordId, type $type, stream $streamId): $body" }
                throw ApiException(response)
            }
        }
    }

    /**
     * Posts the record data headers and decodes one sync response per entry. Non-success statuses
     * become ApiException failures.
     */
    override suspend fun syncRecordData(syncList: Collection<RecordDataHeader>): Result<Collection<RecordDataSyncResponse>> {
        val url = recordDataUrl / "sync"
        return runCatching {
            val response = client.post(url) {
                setBody(syncList)
                contentType(ContentType.Application.Json)
            }
            if (!response.status.isSuccess()) {
                throw ApiException(response)
            }
            response.body<Collection<RecordDataSyncResponse>>()
        }
    }

    /**
     * Same status-checked POST pattern as syncRecordData, for stream file sync requests.
     */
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


    /**
     * Sends the stream headers as a JSON POST built through request with an explicit method. A
     * non-success status becomes an ApiException failure.
     */
    override suspend fun syncStreamHeaders(headers: List<StreamDataHeader>): Result<List<StreamHeaderSyncResponse>> {
        // Times the whole request and logs the elapsed duration
        val (result, duration) = measureTimedValue {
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
        // runCatching sits inside the timed block, so the logged duration covers failed attempts
        // as well as successful ones.
        logger.log(LogLevel.DEBUG) { "syncStreamHeaders took $duration" }
        return result
    }

    /**
     * Returns a channel flow, so nothing is sent until it is collected. Each collection performs a
     * fresh upload from the same source.
     */
    override suspend fun uploadDatabase(
        zipFile: Source,
        size: Long?,
    ): Flow<UploadProgress> =
        channelFlow<UploadProgress> {
            // Collectors always see NotStarted before any progress or outcome.
            send(UploadProgress.NotStarted)
            try {
                // The zip goes in as one "database" part, streamed from the source when the body is
                // written.
                val data = formData(DatabaseFormData(size, zipFile))
                        .let { MultiPartFormDataContent(it) }
                val reqCompraison =
                    client.post(baseUrl / "database") {
                        setBody(data)
                        headers(UploadHeadersBlock)

                        // One day, or 86,400,000 ms, so a large archive is not cut off by a
                        // shorter request timeout.
                        timeout { requestTimeoutMillis = 1.days.inWholeMilliseconds }

                        // The printed line and sendDatabaseUploadProgress are both called on each
                        // progress callback, with the bytes sent so far and the content length.
                        onUpload { bytesSentTotal, contentLength ->
                            println("UPLOADING: Sent $bytesSentTotal bytes from $contentLength")
                            sendDatabaseUploadProgress(bytesSentTotal, contentLength)
                        }
                    }
                when {
                    // Any status below 300 counts as completion, with an empty string as the
                    // payload. Otherwise error throws an IllegalStateException carrying the status
                    // and body text, which the catch below turns into Failed.
                    reqCompraison.status.value < 300 -> send(UploadProgress.Completed(""))
                    else ->
                        error(
                            "endpoint uploadDatabase has failed (status = ${reqCompraison.status})\n" +
                                "${reqCompraison.bodyAsText()}"
                        )
                }
            } catch (e: Throwable) {
                // Catching Throwable means every failure, including the status error above, is
                // emitted as Failed instead of ending the flow with an exception.
                send(UploadProgress.Failed(e))
            }
        }

    /**
     * Same flow shape as uploadDatabase, but it posts the image to logo with its own form data and
     * headers. On success it emits the response text as the completion payload.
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
                                formData(LogoFormData(size, source, imageExtension))
                            )
                        )

                        headers(LogoHeadersConfig)
                        timeout { requestTimeoutMillis = 1.days.inWholeMilliseconds }

                        onUpload { bytesSentTotal, contentLength ->
                            sendLogoUploadProgress(bytesSentTotal, contentLength)
                        }
                    }
                when {
                    // The body text has every double quote removed, so a JSON string body holding
                    // "abc" with its quotes is delivered as abc.
                    reqCompraison.status.value < 300 -> {
                        val resString = reqCompraison.bodyAsText()
                        send(UploadProgress.Completed(resString.removeQuotes()))
                    }

                    else ->
                        error(
                            "endpoint uploadImageLogo has failed (status = ${reqCompraison.status})\n" +
                                reqCompraison.bodyAsText()
                        )
                }
            } catch (e: Exception) {
                // Only Exception is caught here, so an Error thrown during the upload ends the
                // flow instead of being emitted as Failed.
                send(UploadProgress.Failed(e))
            }
        }
}
