/*
 * Adds a Connection: close header so the connection is not kept alive for reuse.
 */
package vet.inpulse.core.client.apis.impl

import io.ktor.http.HeadersBuilder

internal object LogoHeadersConfig : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append("Connection", "close")
    }
}
