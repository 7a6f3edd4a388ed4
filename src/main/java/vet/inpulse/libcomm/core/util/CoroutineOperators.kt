package vet.inpulse.libcomm.core.util

import kotlin.time.ComparableTimeMark
import kotlin.time.Duration
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The channel closes when the flow completes, and send suspends until the consumer receives.
 */
fun <T> Flow<T>.collectAsChannel(scope: CoroutineScope): ReceiveChannel<T> = scope.produce {
    collect {
        channel.send(it)
    }
}

/**
 * This is the time left until a future mark. It is negative once the mark has passed.
 */
private fun TimeMark.remaining(): Duration = -elapsedNow()

/**
 * Generate intervals in time by regular amount of Durations
 */
fun timeInterval(
    interval: Duration, startDelay: Duration = interval,
    timeSource: TimeSource.WithComparableMarks = TimeSource.Monotonic
): Flow<ComparableTimeMark> = channelFlow {
    this.timeInterval(interval, startDelay, timeSource) {
        channel.send(it)
    }
}

/**
 * Executes block from time to time with given interval after coroutine started.
 * @param interval time between each execution of block
 * @param initialDelay time to wait before first execution of block
 * @param timeSource {@link TimeSource} to get time from
 * @param block code to execute
 */
fun CoroutineScope.timeInterval(
    interval: Duration, initialDelay: Duration = interval,
    timeSource: TimeSource.WithComparableMarks = TimeSource.Monotonic,
    block: suspend (ComparableTimeMark) -> Unit
): Job = launch {
    // This check runs inside the launched coroutine, so a bad interval fails that job, not the
    // caller.
    require(interval.isPositive()) { "interval cannot be $interval. Is must be positive." }
    val startTime = timeSource.markNow()
    delay(initialDelay)
    var n: Long = 0
    do {
        block(timeSource.markNow())
        // Deadlines are measured from startTime, so slow blocks don't add drift. With initialDelay
        // 1s and interval 500ms, runs fall near 1s, 1.5s, 2s. An overrun gives a negative delay,
        // so late ticks run back to back.
        val nextTime = startTime + initialDelay + interval * (++n).toDouble()
        delay(nextTime.remaining())
    } while (isActive)
}
