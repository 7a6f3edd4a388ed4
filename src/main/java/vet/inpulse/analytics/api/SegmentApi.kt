/*
 * Sends analytics payloads to the Segment HTTP API, with one POST endpoint per message kind.
 * SegmentApi wraps the given HttpClient in a copy set up with strict status validation, preemptive
 * basic auth using the write key, JSON content negotiation, optional logging and gzip encoding.
 * Each public method appends its endpoint name to the configured base path and serializes the
 * model object as JSON. It then folds the outcome into a Result, so callers see failures as values
 * rather than exceptions, except for coroutine cancellation.
 */
package vet.inpulse.analytics.api

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.appendEncodedPathSegments
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfo
import java.util.concurrent.CancellationException
import android.util.Log
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BasicAuthCredentials
import io.ktor.client.plugins.auth.providers.basic
import io.ktor.client.plugins.compression.ContentEncoding
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import vet.inpulse.analytics.model.Batch
import vet.inpulse.analytics.model.Group
import vet.inpulse.analytics.model.Page
import vet.inpulse.analytics.model.Screen
import vet.inpulse.analytics.model.Track
import vet.inpulse.analytics.model.User

/**
 * Appends an already encoded path segment and returns a new Url. For example, a base path ending
 * in v1 plus batch yields v1/batch, and the original Url is left as it was.
 */
private operator fun Url.div(value: String): Url = URLBuilder(this).apply { appendEncodedPathSegments(value) }.build()

private inline fun produceResult(request: () -> HttpResponse): Result<Boolean> {
    return try {
        val result = request()
        Result.success(result.status.isSuccess())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}

@OptIn(InternalAPI::class)
private inline fun <reified T> HttpRequestBuilder.setJsonBody(body: T) {
    contentType(ContentType.Application.Json)
    when (body) {
        null -> {
            this.body = EmptyContent
            bodyType = typeInfo<T>()
        }
        // Outgoing content is sent as is, so no type info is attached
        is OutgoingContent -> {
            this.body = body
            bodyType = null
        }
        else -> {
            this.body = body
            bodyType = typeInfo<T>()
        }
    }
}

class SegmentApi(
    private val config: SegmentApiConfig,
    client: HttpClient = HttpClient(getDefaultKtorClientEngine()),
) {
    /**
     * The constructor's client is not used directly; config returns a new client that carries the
     * plugins below.
     */
    private val client: HttpClient = client.config {
        HttpResponseValidator {
            // With expectSuccess on, a non-success status throws inside the client and ends up as
            // Result.failure, so a success Result normally holds true.
            expectSuccess = true
        }

        this.install(Auth) {
            basic {
                // Sends the Authorization header on every request instead of waiting for a
                // challenge.
                sendWithoutRequest { true }
                credentials {
                    BasicAuthCredentials(username = config.writeKey, password = "")
                }
            }
        }

        this.install(ContentNegotiation) {
            json(
                Json {
                    // encodeDefaults writes fields that hold default values into the JSON, and
                    // ignoreUnknownKeys lets responses carry fields the models lack.
                    encodeDefaults = true
                    ignoreUnknownKeys = true
                }
            )
        }

        if (config.log) {
            this.install(Logging) {
                this.level = LogLevel.ALL
                this.logger = object : Logger {
                    override fun log(message: String) {
                        // Logs at error level under the HttpClient tag, and the Authorization
                        // header is masked so the write key is not printed.
                        Log.e("HttpClient", message)
                    }
                }
                sanitizeHeader { header -> header == HttpHeaders.Authorization }
            }
        }

        // Gzip
        ContentEncoding()
    }

    /**
     * @param body
     * @return Boolean
     */
    suspend fun batch(
        body: Batch,
    ): Result<Boolean> = try {
        // Posts to the base path plus batch, and ContentNegotiation serializes the body with the
        // JSON settings above.
        val response = this.client.post(
            url = this.config.basePath / "batch"
        ) {
            this.contentType(ContentType.Application.Json)
            this.setBody(body = body)
        }
        Result.success(response.status.isSuccess())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any other error, including network failures and rejected statuses, is returned as a
        // failure instead of being thrown.
        Result.failure(exception = e)
    }

    /**
     * @param body
     * @return Boolean
     */
    suspend fun group(
        body: Group,
    ): Result<Boolean> = try {
        // Same request and result handling as batch, against the group endpoint.
        val response = this.client.post(
            url = this.config.basePath / "group"
        ) {
            this.contentType(ContentType.Application.Json)
            this.setBody(body = body)
        }
        Result.success(response.status.isSuccess())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(exception = e)
    }

    /**
     * @param user
     * @return Boolean
     */
    suspend fun identify(
        user: User,
    ): Result<Boolean> = try {
        // Same as batch, posting the User model to identify.
        val response = this.client.post(
            url = this.config.basePath / "identify"
        ) {
            this.contentType(ContentType.Application.Json)
            this.setBody(body = user)
        }
        Result.success(response.status.isSuccess())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(exception = e)
    }

    /**
     * @param body
     * @return Boolean
     */
    suspend fun page(
        body: Page,
    ): Result<Boolean> = try {
        // Same as batch, against page.
        val response = this.client.post(
            url = this.config.basePath / "page"
        ) {
            this.contentType(ContentType.Application.Json)
            this.setBody(body = body)
        }
        Result.success(response.status.isSuccess())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(exception = e)
    }

    /**
     * @param body
     * @return Boolean
     */
    suspend fun screen(
        body: Screen,
    ): Result<Boolean> = try {
        // Same as batch, against screen.
        val response = this.client.post(
            url = this.config.basePath / "screen"
        ) {
            this.contentType(ContentType.Application.Json)
            this.setBody(body = body)
        }
        Result.success(response.status.isSuccess())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(exception = e)
    }

    /**
     * @param body
     * @return Boolean
     */
    suspend fun track(
        body: Track,
    ): Result<Boolean> = try {
        // Same as batch, against track.
        val response = this.client.post(
            url = this.config.basePath / "track"
        ) {
            this.contentType(ContentType.Application.Json)
            this.setBody(body = body)
        }
        Result.success(response.status.isSuccess())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(exception = e)
    }
}
