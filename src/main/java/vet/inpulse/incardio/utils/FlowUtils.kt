package vet.inpulse.incardio.utils

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.time.TimeMark
import kotlin.time.TimeSource

fun View.setThrottledClickListener(scope: CoroutineScope, timeMs: Long, onClickListener: (View) -> Unit) {
    scope.launch {
        // A conflated channel keeps only the newest pending click, and trySend never suspends
        // inside the click callback.
        val clicks = Channel<View>(Channel.CONFLATED).also { channel ->
            setOnClickListener { channel.trySend(it) }
        }
        clicks.consumeAsFlow().throttleFirst(timeMs).collect {
            if (scope.isActive) { // ignore clicks once the scope is no longer active
                onClickListener(it)
            }
        }
    }
}

fun <T> Flow<T>.throttleFirst(windowDuration: Long) = flow {
    // A monotonic clock is used so changes to the wall clock cannot shorten or stretch the window.
    val clock = TimeSource.Monotonic
    var lastEmissionTime: TimeMark? = null
    collect { value ->
        val currentTime = lastEmissionTime
        // The first value always passes. Later ones pass only when more than windowDuration ms
        // have elapsed, and dropped values are never replayed. With a 500 ms window, clicks at 0,
        // 300 and 600 ms emit at 0 and 600.
        if (currentTime == null || currentTime.elapsedNow().inWholeMilliseconds > windowDuration) {
            lastEmissionTime = clock.markNow()
            emit(value)
        }
    }
}

/***
 * Takes a flow of `SyncStatus` messages and returns a slightly smarter version of it:
 * `SyncSuccess` will be emitted when a `SyncIdle` is received and the sync cycle had no errors at all.
 * `SyncError` instead will be emitted when a `SyncIdle` is received but some errors had happened in the sync cycle.
 * The `SyncIdle` itself is emitted right after, and any other message is released as soon as it comes from the upstream.
 */
fun Flow<SyncStatus>.toResultFlow(): Flow<SyncStatus> = flow {
    var upstreamHasHadErrors = false // true if the upstream reported an error in this sync cycle
    var hasHadErrors = false // true if an update carried an error in this sync cycle, reverts to false on SyncIdle
    collect { upstream ->
        when (upstream) {
            SyncNetworkError, is SyncError -> {
                upstreamHasHadErrors = true
            }
            SyncIdle -> { // at end of an update cycle
                // The upstream already signalled failure, so no extra SyncSuccess or SyncError is
                // emitted; both flags start clean for the next cycle.
                if (upstreamHasHadErrors) { // if so, reset everything, don't mind hasHadErrors
                    upstreamHasHadErrors = false
                    hasHadErrors = false
                } else { // if not, check if you had errors in this sync cycle
                    if (hasHadErrors) {
                        hasHadErrors = false
                        emit(SyncError(IllegalStateException("sync had some errors!")))
                    } else {
                        emit(SyncSuccess)
                    }
                }
            }
            SyncRunning, SyncSuccess -> {

            }
            is SyncUpdate -> {
                if (upstream.update.error != null) {
                    hasHadErrors = true
                }
            }
        }
        // Every upstream message is passed on, and a synthetic result always comes before its
        // SyncIdle.
        emit(upstream)
    }
}
