package vet.inpulse.libcomm.core.util

/**
 * Returns true if this result is a success holding `true`.
 */
fun Result<*>.isSuccessAndTrue(): Boolean = getOrNull() == true

/** Returns the result of function [block] as Result<T>. */
inline fun <T> resultOf(block: () -> T): Result<T> {
  // runCatching records any Throwable as a failure, including errors, instead of rethrowing it.
  return runCatching { block() }
}


/** Returns the result of suspending function [block] as Result<T>. */
suspend inline fun <T> suspendResultOf(crossinline block: suspend () -> T): Result<T> = runCatching { block() }
