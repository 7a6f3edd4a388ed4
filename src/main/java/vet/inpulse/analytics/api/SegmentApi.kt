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

/**
 * Lets a path be built as base / "segment". The value is appended as already encoded, so it is not
 * escaped again.
 */
private operator fun Url.div(value: String): Url = URLBuilder(this).apply { appendEncodedPathSegments(value) }.build()

/**
 * A non-2xx status yields success(false). Only thrown exceptions become failures.
 */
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
    // The JSON content type is set even when the body is null and EmptyContent is sent.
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
