/*
 * Models an API call outcome as either a success value or a failure that holds the HTTP response,
 * the thrown error, or both.
 */
package vet.inpulse.core.client.apis

import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import vet.inpulse.shared.all.utils.InpulseExperimental
import vet.inpulse.shared.all.utils.isCausedByNetworkError

@InpulseExperimental
sealed interface ApiResult<out T> {
    data class Success<T>(val value: T) : ApiResult<T>

    /**
     * isApiError is true only when a response is present. When error is null,
     * isCausedByNetworkError is false.
     */
    data class Failed<T>(val response: HttpResponse?, val error: Throwable? = null) : ApiResult<T> {
        val isApiError: Boolean get() = response != null

        val isCausedByNetworkError: Boolean get() = error?.isCausedByNetworkError() ?: false

        val isUnauthorized: Boolean get() = response?.status == HttpStatusCode.Unauthorized
    }
}
