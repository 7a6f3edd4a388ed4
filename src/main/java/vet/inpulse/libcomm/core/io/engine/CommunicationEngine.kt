package vet.inpulse.libcomm.core.io.engine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.selects.SelectClause1
import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.protocol.message.Message

/**
 * A [CommunicationEngine] provides generic, asynchronously executed operations on a data stream.
 */
interface CommunicationEngine {

    /**
     * The IO interface type used by this engine
     */
    val ioInterface: IOOperator.Interface

    /**
     * A flow from which a consumer is able to read messages notification or update from gearbox.
     * This stream is provided even if [isRunning] returns false. You are not acknowledge of whether engine has been started or not
     * by subscribing to this stream if you do not have full control on [CommunicationEngine] instance.
     */
    val incomingMessageStream: Flow<EpochMessage>

    /**
     * A flow from which a consumer is able to read channel status.
     * This stream is provided even if [isRunning] returns false. You are not acknowledge of whether engine has been started or not
     * by subscribing to this stream if you do not have full control on [CommunicationEngine] instance.
     */
    val channelStatusStream: Flow<ChannelStatus>

    /**
     * The current epoch for communication
     */
    val currentEpoch: Epoch

    /**
     * Enqueues the given [message] to be sent
     * @param message message to be sent
     */
    suspend fun enqueueMessage(message: Message): Epoch
    /**
     * Interceptors get each message's type and raw bytes. See CommunicationInterceptor for which
     * callback fires in which direction.
     */
    fun addInterceptor(communicationInterceptor: CommunicationInterceptor)
    fun removeInterceptor(communicationInterceptor: CommunicationInterceptor)

    /**
     * @param scope the coroutine scope on which Communication Engine and all related jobs will be created
     * @return true if Communication Engine successfully started
     */
    suspend fun start(scope: CoroutineScope): Boolean

    /**
     * The end of a shutdown is observed through onStopSignal, which can be awaited inside a
     * select.
     */
    suspend fun stop()
    /**
     * The incoming and status streams stay available whatever this returns.
     */
    val isRunning: Boolean

    /**
     * Will be triggered when engine is completely stopped
     */
    val onStopSignal: SelectClause1<Unit>
}
