package vet.inpulse.core.client.apis.impl

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import io.ktor.client.plugins.plugin
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import vet.inpulse.core.client.apis.AccessTokenRefresher
import vet.inpulse.core.client.apis.ApiResult
import vet.inpulse.core.client.apis.ApplicationApi
import vet.inpulse.core.client.shared.utils.apiLogModule
import vet.inpulse.core.models.model.Breed
import vet.inpulse.core.models.model.RecordDataType
import vet.inpulse.core.models.model.SynchronizableType
import java.util.UUID

internal class ApplicationApiKtor(client: HttpClient, val tokenRefresher: AccessTokenRefresher, config: ApplicationApiConfig) : ApplicationApi {
    val logger = apiLogModule.getLogger(ApplicationApiKtor::class)

    val baseUrl = config.baseUrl / "api/entities"

    private val synchronizableUrl = baseUrl / "synchronizable"

    private val recordDataUrl = baseUrl / "record_data"

    val client = client.config(clientConfigBlock(config, this))

    // Sends a JSON POST request; a non-success status is reported as an ApiException failure.
    private suspend inline fun <reified T> post(url: Url, op: HttpRequestBuilder.() -> Unit = {}): Result<T> = try {
        val it = client.post(url) {
            op()
            contentType(ContentType.Application.Json)
        }

        if (it.status.isSuccess()) {
            Result.success(it.body())
        } else {
            throw ApiException(it)
        }
    } catch (error: Throwable) {
        Result.failure(error)
    }

    /**
     * Only decoding sits inside try: network errors from the post propagate to the caller, while a
     * failed decode yields Failed(null, exception).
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
     * Strips every double quote, not just the outer ones: "\"a\"b\"" becomes "ab".
     */
    private fun String.removeQuotes(): String {
        return this.replace("\"", "")
    }

    private suspend fun retrieveRecordData(recordId: UUID, type: RecordDataType): Result<HttpResponse> {
        val url = recordDataUrl / "retrieve/${recordId}/${type.toUrlPath()}"

        // With T = HttpResponse the raw response is returned for the caller to read.
        return post(url)
    }

    private suspend inline fun <reified T> retrieveSyncEntities(type: SynchronizableType, ids: Collection<UUID>?): Result<T> = try {
        val url = synchronizableUrl / "retrieve/${type.toUrlPath()}"

        // No status check here, so an error response fails only if its body cannot be decoded as
        // T.
        val response = client.post(url) {
            contentType(ContentType.Application.Json)
            setBody(ids)
        }

        val body = response.body<T>()

        Result.success(body)
    } catch (error: Throwable) {
        Result.failure(error)
    }

    override fun clearToken() {
        // Only the first bearer provider is cleared; with none installed this does nothing.
        client.plugin(Auth).providers
            .filterIsInstance<BearerAuthProvider>()
            .firstOrNull()
            ?.clearToken()
    }

    override suspend fun getAllBreeds(): Result<List<Breed>> {
        val url = baseUrl / "static_data/breeds"

        return post(url)
    }

}
