/*
 * Flow operators for the acquisition pipeline: bridging flows to channels, batching by count or by
 * timer ticks, sliding-window reductions and deltas, down-sampling, buffered re-emission at a set
 * rate, a blinking boolean and splitting a flow into sub-flows. The time-driven operators turn
 * each input into a channel with collectAsChannel inside their own scope and multiplex those
 * channels with select, so cancelling that scope stops every producer. reduceBatched and deltas
 * build on reduceBatchedEmitter.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import vet.inpulse.core.acquisition.acquisitionLogModule
import vet.inpulse.libcomm.core.util.timeInterval
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration

/**
 * Collection runs in a producer coroutine of the given scope, and the returned channel closes when
 * the flow completes.
 */
fun <T> Flow<T>.collectAsChannel(scope: CoroutineScope) : ReceiveChannel<T> = scope.produce {
    collect { send(it) }
}


suspend inline fun <T> Flow<T>.collectBatched(size : Int, crossinline action: suspend (List<T>) -> Unit) {
    require(size > 0) { "size must be positive. Current given is $size" }
    // The buffer is reused across batches, so each full batch is handed over as a copy before
    // clearing.
    val buffer = ArrayList<T>(size + 1)
    try {
        collect {
            buffer.add(it)
            if (buffer.size >= size) {
                action(ArrayList(buffer))
                buffer.clear()
            }
        }
    }
    finally {
        // Runs on completion, failure or cancellation, so a trailing partial batch is still
        // delivered; for example, size 3 and 7 elements give batches of 3, 3 and then 1 here,
        // passed as the buffer itself.
        if (buffer.isNotEmpty()) withContext(NonCancellable) {
            action(buffer)
        }
    }
}

/**
 * Emits a batch whenever size elements have gathered or a tick arrives, whichever comes first; a
 * producer coroutine fills sendChannel and this coroutine runs action on each batch.
 */
suspend fun <T> Flow<T>.collectBatched(
    interval : Duration,
    size : Int,
    startDelay : Duration = interval,
    triggerOnBuffer : Boolean = false,
    treatElementsAfterCancel : Boolean = false,
    timeSource: TimeSource.WithComparableMarks = TimeSource.Monotonic,
    action: suspend (List<T>) -> Unit
) {
    coroutineScope {
        val timeChannel = timeInterval(interval, startDelay, timeSource).collectAsChannel(this)
        val flowChannel = collectAsChannel(this)
        val sendChannel : Channel<List<T>> = Channel(Channel.BUFFERED)

        launch {
            val buffer = ArrayList<T>(size + 1)
            while (isActive && !flowChannel.isClosedForReceive) {
                select<Unit> {
                    timeChannel.onReceive {
                        // With triggerOnBuffer set, every tick sends a batch even when it is
                        // empty.
                        if(triggerOnBuffer || buffer.isNotEmpty()) sendChannel.send(ArrayList(buffer))
                        buffer.clear()
                    }
                    flowChannel.onReceiveCatching { result ->
                        if (result.isClosed) return@onReceiveCatching
                        buffer.add(result.getOrThrow())
                        if (buffer.size >= size) {
                            sendChannel.send(ArrayList(buffer))
                            buffer.clear()
                        }
                    }
                }
            }
            // Flushes the remainder, then closes sendChannel so the consumer loop ends, and
            // cancels the ticker so coroutineScope can complete.
            if (buffer.isNotEmpty()) sendChannel.send(ArrayList(buffer))
            sendChannel.close()
            timeChannel.cancel()
        }

        try {
            while (isActive && !sendChannel.isClosedForReceive) {
                try {
                    action(sendChannel.receive())
                } catch (e: Exception) {
                    // a failing batch is skipped and collection goes on
                }
            }
        }
        finally {
            // Batches still queued are handled only when requested; tryReceive never suspends, and
            // consume cancels the channel afterwards.
            if(treatElementsAfterCancel) {
                sendChannel.consume {
                    while (!sendChannel.isClosedForReceive) {
                        val i = sendChannel.tryReceive().getOrNull() ?: break
                        action(i)
                    }
                }
            }
        }
    }
}

inline fun <T, R> Flow<T>.reduceBatchedEmitter(
    size: Int,
    skip : Int = size,
    crossinline transform: suspend FlowCollector<R>.(Iterable<T>) -> Unit
) : Flow<R> {
    // skip is how far the window moves: size 3 and skip 1 over 1..5 give the windows [1,2,3],
    // [2,3,4] and [3,4,5], while skip == size gives disjoint batches.
    require(skip in 0..size) { "skip value must in 0..size. Current given is $skip (size = $size)" }
    require(size > 0) { "size must be positive. Current given is $size" }

    return flow {
        val buffer = ArrayDeque<T>(size + 1)
        // skipping a whole batch empties the buffer, otherwise only the oldest entries are dropped
        val dropSkipped: () -> Unit = if (skip == size) {
            { buffer.clear() }
        } else {
            { repeat(skip) { buffer.removeFirst() } }
        }
        collect {
            buffer.addLast(it)

            if (buffer.size == size) {
                // transform gets the live deque, which is changed right after it returns, so it
                // must not keep a reference to it.
                transform(buffer)
                dropSkipped()
            }
        }
    }
}

fun <T, R> Flow<T>.reduceBatched(
    size: Int,
    skip : Int = size,
    transform: (Iterable<T>) -> R
) = reduceBatchedEmitter(size, skip) { emit(transform(it)) }

/**
 * Applies op to the first and last element of each window moving by one, so with batch 2,
 * deltasInt over 1, 4, 9 emits 3 and 5.
 */
inline fun <T, R> Flow<T>.deltas(batch : Int = 2, crossinline op : (T, T) -> R) : Flow<R> {
    val skip = batch - 1
    return reduceBatchedEmitter(batch, skip) { emit(op(it.first(), it.last())) }
}

fun Flow<Int>.deltasInt(): Flow<Int> = deltas { previous, current -> current - previous }
fun Flow<Long>.deltasLong(): Flow<Long> = deltas { previous, current -> current - previous }

/**
 * Passes the first of every skip elements: skip 3 over a..g emits a, d and g, and skip 1 or less
 * passes everything.
 */
fun <T> Flow<T>.downSampling(skip : Int): Flow<T> = flow {
    var count = 0
    collect {
        if (count == 0) emit(it)
        count++
        if (count >= skip) count = 0
    }
}

/**
 * For example, 16.666 ms at 60 Hz gives about 1.0 emission per tick.
 */
internal fun calculateNumberOfEmissionsPerTick(
    timeFrame: Duration,
    frequency: Float
) = (timeFrame.toDouble(DurationUnit.SECONDS) * frequency).toFloat()

/**
 * Re-emits the source at sampleFrequency, paced by ticks of timeFrame, and holds elements in a
 * queue in between; when the queue grows past an upper bound, extra elements are sent until it
 * falls below a lower bound.
 */
fun  <T> Flow<T>.flowControl(
    sampleFrequency : StateFlow<Float>,
    bufferSize : Int,
    timeFrame : Duration = 16.666.toDuration(DurationUnit.MILLISECONDS),
    frequencyChangeBufferSizePercentage : Float = 30f,
    timeSource: TimeSource.WithComparableMarks = TimeSource.Monotonic,
) : Flow<T> {
    require(timeFrame.isPositive()) { "timeFrame should be positive ($timeFrame)" }
    val log = acquisitionLogModule.getLogger("FlowControl")
    return channelFlow {
        val sourceChannel = collectAsChannel(this)
        val timeChannel = timeInterval(timeFrame, timeSource = timeSource).collectAsChannel(this)
        val frequencyChannel = sampleFrequency.collectAsChannel(this)
        val buffer = ConcurrentLinkedQueue<T>()
        var draining = false
        // Bounds around bufferSize form a hysteresis band: bufferSize 100 at 30 percent gives 130
        // and 70.
        val maxBufferSize = (bufferSize * (1f + (frequencyChangeBufferSizePercentage / 100f))).toInt()
        val minBufferSize = (bufferSize * (1f - (frequencyChangeBufferSizePercentage / 100f))).toInt()
        log.d { "Max buffer size is $maxBufferSize, min is $minBufferSize" }
        var entryPerFrame = calculateNumberOfEmissionsPerTick(timeFrame, sampleFrequency.value)
        var pendingEmissions = 0f

        try {
            // Keeps running after the source ends until the queue has been emitted.
            while (isActive && (!sourceChannel.isClosedForReceive || buffer.isNotEmpty())) {
                select<Unit> {
                    // The receive clause is registered only while the source is open, so a closed
                    // source cannot keep winning the select.
                    if (!sourceChannel.isClosedForReceive) sourceChannel.onReceiveCatching { result ->
                        if (!result.isClosed) buffer.add(result.getOrThrow())
                    }

                    timeChannel.onReceive {
                        val buffered = buffer.size
                        if (!draining && buffered > maxBufferSize) {
                            draining = true
                            log.d { "Buffer size $buffered above $maxBufferSize, draining" }
                        } else if (draining && buffered < minBufferSize) {
                            draining = false
                            log.d { "Buffer size $buffered below $minBufferSize, back to normal rate" }
                        }
                        // while draining, the surplus over the nominal buffer size is emitted on top of the regular rate
                        pendingEmissions += entryPerFrame + if (draining) (buffered - bufferSize).coerceAtLeast(0) else 0
                        // Only whole emissions are sent and the fraction carries over, so 1.5 per
                        // tick alternates between 1 and 2 sends.
                        val emissions = pendingEmissions.toInt()
                        pendingEmissions -= emissions
                        repeat(emissions) {
                            // When the queue holds fewer elements than emissions, the remaining
                            // count is used up without sending.
                            buffer.poll()?.let { send(it) }
                        }
                    }

                    frequencyChannel.onReceive {
                        entryPerFrame = calculateNumberOfEmissionsPerTick(timeFrame, it)
                        log.d { "Entries per frame changed to $entryPerFrame" }
                    }
                }
            }
        }
        finally {
            channel.close()
            timeChannel.cancel()
            sourceChannel.cancel()
            frequencyChannel.cancel()
        }
    }
}

/**
 * Creates a rendezvous channel and sends its flow to the outer producer; send suspends until
 * downstream takes that flow.
 */
suspend inline fun <T> ProducerScope<Flow<T>>.obtainNewChannel() : Channel<T> {
    val channel = kotlinx.coroutines.channels.Channel<T>()
    val flow = channel.consumeAsFlow()
    this.send(flow)
    return channel
}

/**
 * The first input passes straight through; after that each tick emits the inverse of the current
 * state and toggles it, and every later input only resets that state.
 */
fun Flow<Boolean>.switchToBlinker(blinkInterval : Duration, timeSource: TimeSource.WithComparableMarks = TimeSource.Monotonic) : Flow<Boolean> = channelFlow {
    var boolean = false
    var shouldBlink = false

    val blinker = timeInterval(blinkInterval, timeSource = timeSource) {
        val status = boolean
        if(shouldBlink && !isClosedForSend) send(!status)
        boolean = !status
    }

    try {
        collect {
            boolean = it
            if(!shouldBlink && !isClosedForSend) this@channelFlow.send(it)
            shouldBlink = true
        }
    }
    finally {
        blinker.cancel()
    }
}

fun <T> Flow<T>.window(
    splitCondition: (T, T) -> Boolean
) : Flow<Flow<T>> = channelFlow {
    // Each window is its own channel, so sending into it suspends until the collector of that
    // sub-flow receives.
    var channel = obtainNewChannel()
    var lastItem : T? = null

    collect {
        val last = lastItem
        // A new window starts when splitCondition holds between the previous and the current
        // element.
        if(last != null && splitCondition(last, it)) {
            channel.close()
            channel = obtainNewChannel()
        }

        channel.send(it)
        lastItem = it
    }


    // The last window is closed when the source completes.
    channel.close()
}
