/*
 * Internal exception that keeps the failed Ktor response so callers can inspect it.
 */
package vet.inpulse.core.client.apis.impl

import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode

internal class ApiException(
    val response: HttpResponse,
) : Exception("Invalid api response") {
    /**
     * Computed once at construction; true only for status 401.
     */
    val unauthorized = response.status == HttpStatusCode.Unauthorized
}
