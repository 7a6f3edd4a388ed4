/*
 * Simulates a device link in process by handing each sent message to every processor and
 * republishing what the processors emit as incoming messages. Each sent message raises a shared
 * epoch counter, and each received message is stamped with the counter's value at reception. Call
 * start before sending: until then, enqueueMessage only advances the epoch and no processor sees
 * the message. stop cancels the collectors, fires the stop signal and reports the channel as
 * disconnected.
 */
package vet.inpulse.libcomm.core.device.virtual

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.selects.SelectClause1
import vet.inpulse.libcomm.core.device.virtual.processors.MessageProcessor
import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.io.engine.ChannelStatus
import vet.inpulse.libcomm.core.io.engine.CommunicationEngine
import vet.inpulse.libcomm.core.io.engine.CommunicationInterceptor
import vet.inpulse.libcomm.core.io.engine.Epoch
import vet.inpulse.libcomm.core.io.engine.EpochMessage
import vet.inpulse.libcomm.core.log.LogConfiguration
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.shared.all.log.LoggerInterface
import vet.inpulse.shared.all.log.trace

class VirtualEngine(
    private val processors: List<MessageProcessor>,
    logConfiguration: LogConfiguration = LogConfiguration(),
) : CommunicationEngine {

    private val logger: LoggerInterface = libcommLogModule.getLogger(VirtualEngine::class)
    private val logIncomingMessages = logConfiguration.engineLogIncomingMessages
    private val logOutgoingMessages = logConfiguration.engineLogOutgoingMessages

    override val ioInterface: IOOperator.Interface = IOOperator.Interface.VIRTUAL

    /**
     * A rendezvous channel, so the send in stop suspends until some caller receives through
     * onStopSignal.
     */
    private val stopSignal: Channel<Unit> = Channel()
    override val onStopSignal: SelectClause1<Unit> = stopSignal.onReceive

    private val engineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private var isStarted by atomic(false)
    override val isRunning: Boolean get() = isStarted

    private val epochCounter = atomic(0L)
    private var epoch by epochCounter
    override val currentEpoch: Epoch get() = Epoch(epoch)

    private val channelStatus: MutableStateFlow<ChannelStatus> = MutableStateFlow(ChannelStatus.Disconnected)
    override val channelStatusStream: Flow<ChannelStatus> = channelStatus

    /**
     * Dropping the oldest entries means emit never suspends on a slow collector, while a late
     * subscriber still gets the last 128 messages replayed.
     */
    private val messageFlow: MutableSharedFlow<EpochMessage> = MutableSharedFlow(
        replay = 128,
        extraBufferCapacity = 2048,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val incomingMessageStream: Flow<EpochMessage> = messageFlow

    private val processorJobs: MutableList<Job> = mutableListOf()

    override suspend fun enqueueMessage(message: Message): Epoch {
        // The counter advances even when the engine is stopped, so a counter at 4 yields epoch 5
        // either way.
        val transmissionEpoch = Epoch(epochCounter.incrementAndGet())

        // The logged epoch is read again from the counter, so a concurrent send can make it differ
        // from the returned epoch.
        if (logOutgoingMessages) logger.trace { "Sending: #${currentEpoch} $message" }
        if (!isStarted) return transmissionEpoch
        processors.forEach { it.processMessage(message, engineScope) }
        return transmissionEpoch
    }

    override suspend fun start(scope: CoroutineScope): Boolean {
        isStarted = true
        // Each processor gets its own collector coroutine in engineScope, which uses a supervisor
        // job so one failing collector does not cancel the others.
        processorJobs.addAll(
            processors.map { processor ->
                engineScope.launch {
                    processor.output.collect { message ->
                        val receptionEpoch = EpochMessage(message, Epoch(epoch))
                        if (logIncomingMessages) logger.trace { "Received: #${currentEpoch} $message" }
                        messageFlow.emit(receptionEpoch)
                    }
                }
            }
        )
        channelStatus.value = ChannelStatus.Connected
        return isStarted
    }

    override suspend fun stop() {
        processorJobs.forEach { it.cancel() }
        isStarted = false
        // Suspends until the stop signal is received, so the status stays Connected until then.
        stopSignal.send(Unit)
        channelStatus.value = ChannelStatus.Disconnected
    }

    /**
     * Interceptors are rejected; both calls always throw.
     */
    override fun addInterceptor(communicationInterceptor: CommunicationInterceptor) {
        throw IllegalStateException("VirtualEngine doesn't support interceptors")
    }

    override fun removeInterceptor(communicationInterceptor: CommunicationInterceptor) {
        throw IllegalStateException("VirtualEngine doesn't support interceptors")
    }
}
