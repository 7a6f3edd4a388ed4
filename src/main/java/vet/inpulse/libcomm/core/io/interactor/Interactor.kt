package vet.inpulse.libcomm.core.io.interactor

import java.util.concurrent.CancellationException
import kotlin.time.TimeSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import vet.inpulse.libcomm.core.io.engine.CommunicationEngine
import vet.inpulse.libcomm.core.io.engine.Epoch
import vet.inpulse.libcomm.core.io.engine.EpochMessage
import vet.inpulse.libcomm.core.io.engine.whileStopNotSignaled
import vet.inpulse.libcomm.core.protocol.message.Ack
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.Nack
import vet.inpulse.libcomm.core.util.RollingMeanStdDev
import vet.inpulse.libcomm.core.log.libcommLogModule

/**
 * Created once when the file first loads and shared by everything in it.
 */
private val logger = libcommLogModule.getLogger("Interactor")

open class Interactor(val engine: CommunicationEngine) {

    private val latencyLock = Any()
    private val latencyStatsCalculator = RollingMeanStdDev()
    /**
     * Starts at zero mean, deviation and count until the first response is measured.
     */
    private val _latencyStatistics = MutableStateFlow(LatencyStatistics(0.0, 0.0, 0))
    val latencyStatistics: StateFlow<LatencyStatistics> = _latencyStatistics.asStateFlow()

    /**
     * Incoming messages received at or after [epoch] that satisfy [predicate].
     */
    fun filter(
        epoch: Epoch = engine.currentEpoch,
        predicate: suspend (Message) -> Boolean
    ): Flow<EpochMessage> =
        engine.incomingMessageStream.whileStopNotSignaled(engine.onStopSignal)
            .filter { it.epoch >= epoch && predicate(it.message) }

    /**
     * Incoming messages of type [T] received at or after [epoch].
     */
    inline fun <reified T : Message> filter(epoch: Epoch = engine.currentEpoch): Flow<T> =
        engine.incomingMessageStream.whileStopNotSignaled(engine.onStopSignal)
            .filter { it.epoch >= epoch && it.message is T }
            .map { it.message as T }

    /**
     * Send the message to the engine for processing.
     * @param message the message to send
     * @return the epoch in which the message was sent to be used to filter received response messages.
     */
    suspend fun send(message: Message): Epoch = engine.enqueueMessage(message)

    /**
     * @return true if the response is an [Ack], false if it is a [Nack].
     */
    suspend fun sendAndCheckAckOrNack(
        message: Message,
        retries: Long = DEFAULT_RETRIES,
        timeoutMillis: Long = DEFAULT_TIMEOUT
    ): Result<Boolean> =
        sendAndCheckAckOrNackWithEpoch(message, retries, timeoutMillis).map { it.message is Ack }

    suspend fun sendAndCheckAckOrNackWithEpoch(
        message: Message,
        retries: Long = DEFAULT_RETRIES,
        timeoutMillis: Long = DEFAULT_TIMEOUT
    ): Result<EpochMessage> {
        // Both Ack and Nack match when they refer to this message's type. Any such reply from the
        // send epoch onward counts.
        val type = message.type
        return sendAndWaitForResponse(
            message,
            { it is Ack && it.ackedMessage == type || it is Nack && it.nackedMessage == type },
            retries,
            timeoutMillis
        )
    }

    /**
     * Send a message and filter the incoming messages from the epoch it was sent in.
     */
    fun sendAndFilter(message: Message, predicate: suspend (Message) -> Boolean): Flow<EpochMessage> = channelFlow {
        // Sending first and filtering from the returned epoch means responses from earlier epochs
        // are ignored.
        val epoch = this@Interactor.send(message)
        filter(epoch, predicate).collect { send(it) }
    }

    /**
     * Send the message and wait for the first response matching [predicate]. The total timeout is split
     * evenly between the initial attempt and the [retries].
     */
    suspend fun sendAndWaitForResponse(
        message: Message,
        predicate: suspend (Message) -> Boolean,
        retries: Long = DEFAULT_RETRIES,
        timeoutMillis: Long = DEFAULT_TIMEOUT
    ): Result<EpochMessage> = try {
        withTimeout(timeoutMillis) {
            // Each attempt gets an equal integer share of the total; with the defaults, 1000 / (1
            // + 1) gives two attempts of 500 ms each. The outer withTimeout still caps the whole
            // call at timeoutMillis.
            val attemptTimeout = timeoutMillis / (retries + 1L)
            var sentTime = TimeSource.Monotonic.markNow()
            var attempts = 0
            var response: EpochMessage? = null
            // The attempt counter starts at 0, so the loop allows retries + 1 sends.
            while (attempts <= retries) {
                response = withTimeoutOrNull(attemptTimeout) {
                    // The mark is reset at the start of every attempt, so the recorded latency
                    // covers only the attempt that got the response, not earlier timed-out ones.
                    sentTime = TimeSource.Monotonic.markNow()
                    sendAndFilter(message, predicate).firstOrNull()
                }
                if (response != null) break
                attempts++
                if (attempts <= retries) {
                    logger.d { "Retrying to send message $message" }
                }
            }
            if (response == null) {
                // Reached only when every attempt, retries + 1 in all, returned null. The catch
                // below turns this into a failed Result.
                throw CancellationException(
                    """Timed out waiting for response of $message. 
                            | Retried $attempts times. 
                            | Total timeout: $timeoutMillis
                        """.trimMargin()
                )
            }
            // Whole microseconds divided by 1000.0 give milliseconds with a fraction; 1530 µs
            // records as 1.53.
            val latency = sentTime.elapsedNow().inWholeMicroseconds / 1000.0
            logger.d { "latency: $latency" }
            val newStats = synchronized(latencyLock) {
                latencyStatsCalculator.addData(latency)
                LatencyStatistics(
                    latencyStatsCalculator.mean,
                    latencyStatsCalculator.stdDev,
                    latencyStatsCalculator.getSize()
                )
            }
            logger.v { "stats: $newStats" }
            _latencyStatistics.value = newStats
            Result.success(response)
        }
    } catch (e: Exception) {
        // This also catches the timeout thrown by the outer withTimeout, so a timeout comes back
        // as a failed Result rather than an exception.
        currentCoroutineContext().ensureActive()
        Result.failure(e)
    }

    /**
     * Send the message and wait for the first response of type [Response].
     */
    suspend inline fun <reified Response : Message> sendAndWaitForResponseOf(
        message: Message,
        retries: Long = DEFAULT_RETRIES,
        timeoutMillis: Long = DEFAULT_TIMEOUT
    ): Result<Response> =
        sendAndWaitForResponse(message, { it is Response }, retries, timeoutMillis).map { it.message as Response }

    /**
     * The defaults give one retry within a one-second total.
     */
    companion object {
        const val DEFAULT_RETRIES = 1L
        const val DEFAULT_TIMEOUT = 1000L

        /**
         * Wraps any error of the flow in an [InteractionError] for [originalMessage] and rethrows it.
         */
        fun defaultOnErrorResume(originalMessage: Message): suspend FlowCollector<Message>.(Throwable) -> Unit =
            { e ->
                val error = InteractionError(originalMessage, e)
                logger.d { "throwing error $error" }
                throw error
            }
    }
}
