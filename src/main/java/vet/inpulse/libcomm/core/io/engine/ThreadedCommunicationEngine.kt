/*
 * Moves protocol messages between an I/O connection and coroutine consumers, using one reader
 * thread, one writer thread and a periodic statistics loop. Starting claims the stop flag, opens
 * the connection on the writer dispatcher, then launches the reader, writer and statistics tasks
 * under a shared job. Outbound messages go through a bounded channel to the writer, which frames
 * them with an encoder sink. Incoming frames are decoded and emitted on a shared flow tagged with
 * the current epoch. Whichever path first flips the stop flag back to true runs the cleanup, which
 * closes the connection and both dispatchers.
 */
package vet.inpulse.libcomm.core.io.engine

import java.io.EOFException
import java.io.IOException
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.selects.SelectClause1
import kotlinx.datetime.Clock
import okio.Buffer
import okio.Sink
import okio.buffer
import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.log.LogConfiguration
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.CodecSpec
import vet.inpulse.libcomm.core.protocol.Protocol
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.packet.DecoderSource
import vet.inpulse.libcomm.core.protocol.packet.EncoderSink
import vet.inpulse.libcomm.core.util.timeInterval
import vet.inpulse.shared.all.log.trace
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.TimeSource

/**
 * This is a class that is used to transfer information between a
 * connection and [Protocol] message implementation.
 *
 * The implementation uses coroutines that must be started and stopped with
 * the [start] and [stop] methods.
 *
 * @param protocol the [Protocol] to encode/decode messages.
 * @param ioOperator the [IOOperator] to use for this connection.
 * @param codecSpec the [CodecSpec] specification used to encode data packets.
 * @param logConfiguration the [LogConfiguration] to configure the engine to selectively log.
 * @param dispatcherBuilder builds the dispatcher for a named engine thread.
 */
class ThreadedCommunicationEngine(
    val protocol: Protocol,
    val ioOperator: IOOperator,
    codecSpec: CodecSpec,
    val logConfiguration: LogConfiguration = LogConfiguration(),
    val dispatcherBuilder: (String) -> ExecutorCoroutineDispatcher
) : CommunicationEngine {
    private val logger = libcommLogModule.getLogger(ThreadedCommunicationEngine::class)
    /**
     * Setting a new spec only raises both update flags; each task rebuilds its framing object at
     * the top of its next loop iteration, so the change is picked up between messages rather than
     * mid-frame.
     */
    var codecSpec: CodecSpec = codecSpec
        set(value) {
            field = value
            readerNeedsToUpdateCodec.value = true
            writerNeedsToUpdateCodec.value = true
        }

    private val readerNeedsToUpdateCodec = atomic(false)
    private val writerNeedsToUpdateCodec = atomic(false)
    /**
     * Both dispatchers are created in start and set back to null by cleanupResources once closed.
     */
    private var reader: ExecutorCoroutineDispatcher? = null
    private var writer: ExecutorCoroutineDispatcher? = null
    /**
     * Parent of the three running tasks; cancelling it in cleanup ends whichever of them are still
     * suspended.
     */
    private var runningJob: Job? = null

    private val logIncomingMessages = logConfiguration.engineLogIncomingMessages
    private val logOutgoingMessages = logConfiguration.engineLogOutgoingMessages

    /**
     * Incremented once per enqueued message; incoming messages read its value without changing it.
     */
    private val epochCounter = atomic(0L)
    /**
     * True means stopped. Every start, stop and failure path changes it by compareAndSet, so only
     * the caller that wins the swap from false to true runs cleanupResources.
     */
    private val stopFlag = atomic(true)
    /**
     * Without replay, status and statistics values emitted while nobody collects are dropped once
     * the four extra slots are full.
     */
    private val channelStatusChannel = MutableSharedFlow<ChannelStatus>(extraBufferCapacity = 4)
    private val channelStatisticsChannel = MutableSharedFlow<ChannelStatistics>(extraBufferCapacity = 4)
    /**
     * Keeps the last 128 messages for late subscribers; when the 2048 extra slots are full and a
     * subscriber lags, emit suspends the reader thread.
     */
    private val incomingMessageChannel = MutableSharedFlow<EpochMessage>(128, extraBufferCapacity = 2048)
    /**
     * With capacity 128, enqueueMessage suspends once 128 messages are waiting for the writer.
     */
    private val outboundMessageChannel = Channel<Message>(128)

    /**
     * Running byte totals shared with the statistics task, which only reads them.
     */
    internal val bytesReceived = atomic(0L)
    internal val bytesTransmitted = atomic(0L)
    /**
     * A rendezvous channel: cleanup uses trySend, so the signal is delivered only if someone is
     * already waiting in a select on onStopSignal.
     */
    private val stopSignal = Channel<Unit>()

    override val onStopSignal: SelectClause1<Unit> = stopSignal.onReceive
    override val ioInterface: IOOperator.Interface = ioOperator.`interface`

    override val isRunning: Boolean
        get() = !stopFlag.value

    override val currentEpoch: Epoch
        get() = Epoch(epochCounter.value)

    override val channelStatusStream: Flow<ChannelStatus>
        get() = channelStatusChannel.asSharedFlow()

    val channelStatisticsStream: Flow<ChannelStatistics>
        get() = channelStatisticsChannel.asSharedFlow()

    override val incomingMessageStream: Flow<EpochMessage>
        get() = incomingMessageChannel.asSharedFlow()

    /**
     * Guarded by its own monitor; the reader and writer threads iterate it under the same lock.
     */
    private val interceptors = mutableListOf<CommunicationInterceptor>()

    /**
     * Adds a [CommunicationInterceptor] to the engine. These interceptors
     * are called when a message is received or sent by the engine.
     */
    override fun addInterceptor(communicationInterceptor: CommunicationInterceptor) {
        synchronized(interceptors) { interceptors.add(communicationInterceptor) }
    }

    /**
     * Removes a [CommunicationInterceptor] from the engine.
     */
    override fun removeInterceptor(communicationInterceptor: CommunicationInterceptor) {
        synchronized(interceptors) { interceptors.remove(communicationInterceptor) }
    }

    override suspend fun enqueueMessage(message: Message): Epoch {
        // The epoch is counted before the message is handed to the writer, so a reply that arrives
        // before send returns is already tagged with it. Incoming messages are tagged with whatever
        // count is current when they arrive.
        val epoch = Epoch(epochCounter.incrementAndGet())
        outboundMessageChannel.send(message)
        return epoch
    }

    override suspend fun start(scope: CoroutineScope): Boolean {
        // Swapping true to false claims the engine, so a second concurrent start returns false
        // without creating dispatchers.
        if (!stopFlag.compareAndSet(true, false)) {
            logger.v { "Engine is already running." }
            return false
        }
        var result = false
        try {
            val writerDispatcher = dispatcherBuilder.invoke("Engine-WriterThread")
            writer = writerDispatcher
            val readerDispatcher = dispatcherBuilder.invoke("Engine-ReaderThread")
            reader = readerDispatcher
            // The open attempt runs on the writer dispatcher and start waits for its result; true
            // only when the interface opened and all three tasks were launched.
            result = scope.async(writerDispatcher) {
                try {
                    channelStatusChannel.emit(ChannelStatus.Connecting)
                    logger.v { "Attempting to open connection." }
                    val interfaceOpened = ioOperator.open()
                    if (interfaceOpened) {
                        // A fresh Job per start, used only as parent of the tasks below so cleanup
                        // can cancel them together.
                        val job = Job()
                        runningJob = job
                        scope.launch(readerDispatcher + job) { readerTask() }
                        scope.launch(writerDispatcher + job) { statisticsTask(500.milliseconds) }
                        scope.launch(writerDispatcher + job) { writerTask() }
                        channelStatusChannel.emit(ChannelStatus.Connected)
                        logger.v { "Connection was a success." }
                        return@async true
                    }
                } catch (exception: Exception) {
                    logger.v { "Engine threw an exception during connection: $exception" }
                    channelStatusChannel.emit(ChannelStatus.Error(exception))
                }
                // Reached when open returned false or threw; the flag is reset here only if no
                // other path already did so.
                if (stopFlag.compareAndSet(false, true)) {
                    cleanupResources()
                }
                channelStatusChannel.emit(ChannelStatus.Disconnected)
                logger.v { "Failed to connect." }
                return@async false
            }.await()
        } catch (exception: Exception) {
            logger.v { "Open task fail: (exception='$exception')" }
            // Covers exceptions thrown outside the async body, such as a failing
            // dispatcherBuilder.
            if (stopFlag.compareAndSet(false, true)) {
                cleanupResources()
            }
        }
        return result
    }

    /**
     * Reads one framed packet per iteration, decodes it, publishes it, and hands the raw bytes to
     * interceptors; any exception stops the engine.
     */
    internal suspend fun readerTask() {
        val buffer = Buffer()
        var source = DecoderSource(
            ioOperator,
            codecSpec.startByte,
            codecSpec.sizeBytes,
            codecSpec.maxReceiveSize
        )
        while (!stopFlag.value) {
            try {
                // Rebuilds the decoder with the current spec after a codecSpec assignment; the
                // flag is cleared in the same swap so one change triggers one rebuild.
                if (readerNeedsToUpdateCodec.compareAndSet(true, false)) {
                    logger.trace { "Updating codec page sizes." }
                    source = DecoderSource(
                        ioOperator,
                        codecSpec.startByte,
                        codecSpec.sizeBytes,
                        codecSpec.maxReceiveSize
                    )
                }
                val bytesRead = source.read(buffer, codecSpec.maxReceiveSize)
                if (bytesRead >= 0) {
                    // Counts the payload plus the framing overhead reported by the source, so the
                    // statistics reflect bytes on the wire.
                    bytesReceived.addAndGet(bytesRead + source.bytesOverhead)
                    // Decodes from a peek so the buffer still holds the packet bytes for the
                    // interceptor copy below.
                    protocol.deserialize(buffer.peek())
                        .onSuccess { message ->
                            // Logging message if it's enabled.
                            if (logIncomingMessages) {
                                logger.trace { "Engine received: (message='$message')" }
                            }
                            // The epoch is read here, at arrival, so a message carries the count
                            // of messages enqueued so far.
                            incomingMessageChannel.emit(EpochMessage(message, Epoch(epochCounter.value)))

                            synchronized(interceptors) {
                                if (interceptors.size > 0) {
                                    // Reading the byte array consumes the buffer; it happens only
                                    // when an interceptor exists, and clear below empties it
                                    // either way.
                                    val bufferCopy = buffer.readByteArray()
                                    interceptors.forEach {
                                        it.onMessageReceived(message.type, bufferCopy)
                                    }
                                }
                            }
                        }
                        .onFailure { if (it !is EOFException) logger.t(it) { "Protocol processing error." } }
                    buffer.clear()
                } else {
                    // A negative read count is turned into an exception so the catch below stops
                    // the engine.
                    throw IOException("source is exhausted")
                }
            } catch (exception: Exception) {
                logger.v { "Exception in reader task: (exception='${exception::class.simpleName}')" }
                logger.v { exception.stackTraceToString() }
                // Only the first failing path emits Error and cleans up; the loop then exits
                // because the flag is now true.
                if (stopFlag.compareAndSet(false, true)) {
                    channelStatusChannel.emit(ChannelStatus.Error(exception))
                    cleanupResources()
                }
            }
        }
    }

    /**
     * Each tick samples the byte totals, records the bytes of that period in a ring buffer, and
     * emits totals plus a per-second rate until the engine stops.
     */
    internal suspend fun statisticsTask(interval: Duration) {
        var epochReceived = bytesReceived.value
        var epochSent = bytesTransmitted.value

        var lastMark = TimeSource.Monotonic.markNow()
        val startMark = lastMark
        val startTime = Clock.System.now().toEpochMilliseconds()
        // The ring holds about one second of periods: with the 500 ms interval used by start this
        // is 1000 / 500 = 2 slots.
        val lastEpochs = (1000.0 / interval.inWholeMilliseconds).toInt()
        val bytesHistoryReceived = LongArray(lastEpochs)
        val bytesHistoryTransmitted = LongArray(lastEpochs)
        var historyPointer = 0
        timeInterval(interval)
            .takeWhile { !stopFlag.value }
            .map {
                val tMark = TimeSource.Monotonic.markNow()
                val bRecv = bytesReceived.value
                val bTrans = bytesTransmitted.value
                // If the totals fell below the previous sample, both baselines restart from zero
                // so the period counts stay non-negative.
                if (epochReceived > bRecv) {
                    epochReceived = 0
                    epochSent = 0
                }
                val tPeriodReceived = bRecv - epochReceived
                val tPeriodTransmitted = bTrans - epochSent
                bytesHistoryReceived[historyPointer] = tPeriodReceived
                bytesHistoryTransmitted[historyPointer] = tPeriodTransmitted
                historyPointer++
                if (historyPointer >= lastEpochs) historyPointer = 0
                // Scales the period to one second using the measured time between ticks; for a 500
                // ms gap this is 2.0.
                val perSecond = 1000.0 / (tMark - lastMark).inWholeMilliseconds
                val datum = ChannelStatistics(
                    totalBytesReceived = bRecv,
                    totalBytesTransmitted = bTrans,
                    recentBytesReceivedPerSecond = (tPeriodReceived * perSecond).toLong()
                        .coerceAtMost(bytesHistoryReceived.sum()),
                    recentBytesTransmittedPerSecond = (tPeriodTransmitted * perSecond).toLong()
                        .coerceAtMost(bytesHistoryTransmitted.sum()),
                    startTime = startTime,
                    totalTime = tMark - startMark
                )
                lastMark = tMark
                epochReceived = bRecv
                epochSent = bTrans
                datum
            }
            .collect { channelStatisticsChannel.emit(it) }
    }

    /**
     * Takes one message at a time from the outbound channel, serializes it, writes it as one
     * framed packet, and notifies interceptors with the serialized bytes.
     */
    internal suspend fun writerTask() {
        // Requires ioOperator to also be an okio Sink; the cast fails at task start otherwise.
        var source = EncoderSink(
            (ioOperator as Sink).buffer(),
            codecSpec.startByte,
            codecSpec.sizeBytes,
            codecSpec.maxWriteSize
        )
        var bufferedSink = source.buffer()
        val buffer = Buffer()
        while (!stopFlag.value) {
            try {
                // The spec is checked before waiting for a message, so a change made while the
                // writer is blocked in receive applies from the message after the next one.
                if (writerNeedsToUpdateCodec.compareAndSet(true, false)) {
                    logger.trace { "Updating codec page sizes." }
                    source = EncoderSink(
                        (ioOperator as Sink).buffer(),
                        codecSpec.startByte,
                        codecSpec.sizeBytes,
                        codecSpec.maxWriteSize
                    )
                    bufferedSink = source.buffer()
                }

                val message = outboundMessageChannel.receive()

                // Logging message if it's enabled.
                if (logOutgoingMessages) {
                    logger.trace { "Engine sending: (message='$message')" }
                }

                // Serializes into the reusable buffer, which cleanup of this iteration empties
                // before the next message.
                protocol.serialize(message, buffer)
                source.startPacket()
                // Writing from a peek leaves the serialized bytes in the buffer for the
                // interceptor copy below.
                bufferedSink.writeAll(buffer.peek())
                bufferedSink.flush()
                // The value returned when the packet ends is what gets added to the transmitted
                // total.
                val bytesWritten = source.endPacket()

                bytesTransmitted.addAndGet(bytesWritten.toLong())
                // Pushes the finished packet out of the encoder after the inner buffered sink was
                // flushed into it.
                source.flush()

                synchronized(interceptors) {
                    if (interceptors.size > 0) {
                        val bufferCopy = buffer.readByteArray()
                        interceptors.forEach {
                            it.onMessageSent(message.type, bufferCopy)
                        }
                    }
                }

                // Clearing keeps bytes of this message from prefixing the next one when no
                // interceptor consumed them.
                buffer.clear()
            } catch (exception: Exception) {
                if (!stopFlag.value) {
                    logger.trace { "Exception in writer task: $exception" }
                }
                // I/O errors and exceptions caused by IllegalStateException stop the engine. Any
                // other exception is logged, its bytes are dropped, and the loop moves on to the
                // next message.
                buffer.clear()
                // I/O errors, and exceptions whose cause is IllegalStateException, are treated as
                // a closed connection; the stop flag swap ensures cleanup runs once.
                if ((exception is IOException || exception.cause is IllegalStateException) &&
                    stopFlag.compareAndSet(false, true)
                ) {
                    logger.v { "Engine thinks writer is closed." }
                    channelStatusChannel.emit(ChannelStatus.Error(exception))
                    cleanupResources()
                }
            }
        }
    }

    /**
     * Has effect only when the engine is running; a second call finds the flag already true and
     * returns.
     */
    override suspend fun stop() {
        if (stopFlag.compareAndSet(false, true)) {
            logger.d { "Stopping threaded connection" }
            cleanupResources()
        }
    }

    /**
     * Runs on the writer dispatcher and is non-cancellable so the close sequence completes even
     * when the caller's coroutine is cancelled; does nothing if no writer dispatcher exists.
     */
    private suspend fun cleanupResources() {
        logger.d { "Running cleanup" }
        writer?.let {
            try {
                withContext(context = it + NonCancellable) {
                    logger.d { "Running in writer thread" }
                    stopSignal.trySend(Unit)
                    logger.d { "Stop signal sent" }
                    // Disconnected is emitted only when this call actually closed the interface.
                    if (ioOperator.isOpened()) {
                        logger.v { "Closing interface" }
                        ioOperator.close()
                        logger.v { "Emitting disconnection signal" }
                        channelStatusChannel.emit(ChannelStatus.Disconnected)
                    } else {
                        logger.v { "Interface already closed" }
                    }
                    // The reader dispatcher is closed before the writer one, and both fields are
                    // set to null so a later start builds new dispatchers.
                    reader?.apply {
                        logger.v { "Closing reader" }
                        close()
                        logger.v { "Reader closed" }
                        reader = null
                    }
                    logger.v { "Closing writer thread." }
                    it.close()
                    logger.v { "Finished closing writer." }
                    writer = null
                    // Cancelling last ends any task still suspended, such as the writer waiting in
                    // receive.
                    runningJob?.cancel()
                }
            } catch (e: Exception) {
                logger.v { "Cleanup resources failed: (exception=\"$e\")" }
            }
        }
    }
}
