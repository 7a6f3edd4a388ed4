package vet.inpulse.core.client.apis.impl

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders

/**
 * Adds a Connection: close header, so the connection ends after the response.
 */
internal object UploadHeadersBlock : (HeadersBuilder) -> Unit {
    override fun invoke(headersBuilder: HeadersBuilder) {
        headersBuilder.append(HttpHeaders.Connection, "close")
    }
}
