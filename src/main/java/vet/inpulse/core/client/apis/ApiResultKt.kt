/*
 * Chaining helpers over ApiResult. map and mapApiCall transform successes and pass failures
 * through, onSuccess and onFailure run side effects and return the receiver, and getOrThrow
 * unwraps the value.
 */
package vet.inpulse.core.client.apis

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.InvocationKind
import kotlin.contracts.contract

@OptIn(ExperimentalContracts::class)
inline fun <T, R> ApiResult<T>.map(transform: (T) -> R): ApiResult<R> {
    contract {
        callsInPlace(transform, InvocationKind.AT_MOST_ONCE)
    }

    return when (this) {
        is ApiResult.Failed -> ApiResult.Failed(response, error)
        is ApiResult.Success -> try {
            ApiResult.Success(transform(value))
        } catch (ex: Exception) {
            ApiResult.Failed(null, ex)
        }
    }
}

@OptIn(ExperimentalContracts::class)
inline fun <T, R> ApiResult<T>.mapApiCall(transform: (T) -> ApiResult<R>): ApiResult<R> {
    contract {
        callsInPlace(transform, InvocationKind.AT_MOST_ONCE)
    }

    return when (this) {
        is ApiResult.Failed -> ApiResult.Failed(response, error)
        is ApiResult.Success -> transform(value)
    }
}

@OptIn(ExperimentalContracts::class)
inline fun <T> ApiResult<T>.onSuccess(action: (T) -> Unit): ApiResult<T> {
    contract {
        callsInPlace(action, InvocationKind.AT_MOST_ONCE)
    }
    if (this is ApiResult.Success) {
        action(value)
    }
    return this
}

@OptIn(ExperimentalContracts::class)
inline fun <T> ApiResult<T>.onFailure(action: (ApiResult.Failed<T>) -> Unit): ApiResult<T> {
    contract {
        callsInPlace(action, InvocationKind.AT_MOST_ONCE)
    }
    if (this is ApiResult.Failed) {
        action(this)
    }
    return this
}

/**
 * Throws the stored error, or an IllegalStateException when it is null, as with Failed(response)
 * built from a status alone.
 */
fun <T> ApiResult<T>.getOrThrow(): T = when (this) {
    is ApiResult.Failed -> throw error ?: IllegalStateException("Unknown error")
    is ApiResult.Success -> value
}
