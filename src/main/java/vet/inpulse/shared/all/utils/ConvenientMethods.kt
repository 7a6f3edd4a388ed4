/*
 * Small helpers: timing and logging a block, running a block on a dispatcher into a Result,
 * flipping an AtomicBoolean atomically, and turning an interval into beats per minute.
 */
package vet.inpulse.shared.all.utils

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.InvocationKind
import kotlin.contracts.contract
import kotlin.time.measureTimedValue

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import vet.inpulse.shared.all.log.LogLevel
import vet.inpulse.shared.all.log.LoggerInterface

@OptIn(ExperimentalContracts::class)
inline fun <T> LoggerInterface.measureAndLogTime(
    logLevel: LogLevel = LogLevel.VERBOSE,
    logMessage: String? = null,
    op: () -> T
): T {
    // Lets callers initialise vals inside op, since it runs exactly once.
    contract {
        callsInPlace(op, InvocationKind.EXACTLY_ONCE)
    }

    val start = measureTimedValue(op)

    log(logLevel) { "${logMessage ?: "Operation took "} ${start.duration}" }

    return start.value
}

suspend inline fun <T, R> T.runCatchingOnDispatcher(
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    crossinline block: suspend T.() -> R
): Result<R> = withContext(dispatcher) {
    try {
        Result.success(block())
    } catch (e: Exception) {
        Result.failure(e)
    }
}

fun AtomicBoolean.swap() = run {
    var expect = get()

    // Retries until the flip lands on the value just read, so concurrent swaps each take effect.
    while (!compareAndSet(expect, !expect)) { expect = get() }

    !expect
}

/**
 * Example: 500 gives 60000 / 500 = 120f, and zero gives Infinity.
 */
fun Number.toBpm() = 60000f / toFloat()
