/*
 * A request-builder block that returns Unit and touches nothing.
 */
package vet.inpulse.core.client.apis.impl

import io.ktor.client.request.HttpRequestBuilder

object PostRequestBlock : (HttpRequestBuilder) -> Unit {
    override fun invoke(requestBuilder: HttpRequestBuilder) = Unit
}
