/*
 * Walks a throwable's cause chain to test whether any link matches given exception classes, with a
 * preset check for socket and host-lookup failures.
 */
package vet.inpulse.shared.all.utils

import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlin.reflect.KClass

fun Throwable.isCausedBy(vararg causes: KClass<out Throwable>): Boolean {
    // The receiver must match a class exactly, while links further down the chain also match
    // subclasses.
    if (this::class in causes) return true

    var cause: Throwable? = cause ?: return false

    while (cause != null) {
        val c = cause::class.java

        if (causes.any { it.java.isAssignableFrom(c) }) {
            return true
        }

        cause = cause.cause
    }

    return false
}

fun Throwable.isCausedByNetworkError(): Boolean =
    isCausedBy(SocketException::class, UnknownHostException::class, SocketTimeoutException::class)

inline fun <reified A: Throwable> Throwable.isCausedBy(): Boolean = isCausedBy(A::class)
