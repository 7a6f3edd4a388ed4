package vet.inpulse.libcomm.core.io.engine

import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okio.Buffer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import vet.inpulse.libcomm.core.device.virtual.operator.VirtualOperator
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.protocol.CodecSpec
import vet.inpulse.libcomm.core.protocol.InPulseProtocolV2
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.Ping
import vet.inpulse.libcomm.core.protocol.message.Pong

class ThreadedCommunicationEngineTest {
    @Test
    fun aReplyThatArrivesBeforeTheSenderResumesCountsForItsMessage() = runBlocking {
        lateinit var engine: ThreadedCommunicationEngine
        // A device that answers Ping with Pong, and whose link holds the write until the engine has received that
        // answer: the sender is still inside enqueueMessage then, as when its thread is paused on a busy machine.
        val device = object : VirtualOperator(InPulseProtocolV2(), CodecSpec(2)) {
            override fun processMessage(message: Message, eventLoop: ScheduledExecutorService) {
                if (message == Ping) sendMessage(Pong)
            }

            override fun tryToWriteOnIO(source: Buffer, byteCount: Long) {
                super.tryToWriteOnIO(source, byteCount)
                val received = engine.incomingMessageStream as SharedFlow<EpochMessage>
                val end = System.currentTimeMillis() + 5_000
                while (received.replayCache.none { it.message == Pong } && System.currentTimeMillis() < end) Thread.sleep(1)
            }
        }
        // The writer runs on the sending thread, so the write happens within the send.
        engine = ThreadedCommunicationEngine(InPulseProtocolV2(), device, CodecSpec(2)) { name ->
            if (name.contains("Writer")) MoreExecutors.newDirectExecutorService().asCoroutineDispatcher()
            else Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        }
        try {
            assertTrue(engine.start(this))
            val answer = withTimeout(5_000) { Interactor(engine).sendAndWaitForResponseOf<Pong>(Ping, 0, 2_000) }
            assertTrue("$answer", answer.isSuccess)
        } finally {
            engine.stop()
        }
    }

    @Test
    fun anEngineWhoseLinkDidNotOpenCanBeStartedAgain() = runBlocking {
        // The link does not open at the first try, as when the device is still out of reach.
        var opens = 0
        val device = object : VirtualOperator(InPulseProtocolV2(), CodecSpec(2)) {
            override fun open(): Boolean = ++opens > 1 && super.open()

            override fun processMessage(message: Message, eventLoop: ScheduledExecutorService) {
                if (message == Ping) sendMessage(Pong)
            }
        }
        val engine = ThreadedCommunicationEngine(InPulseProtocolV2(), device, CodecSpec(2)) {
            Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        }
        try {
            assertFalse(engine.start(this))
            assertFalse(engine.isRunning)
            assertTrue(engine.start(this))
            val answer = withTimeout(5_000) { Interactor(engine).sendAndWaitForResponseOf<Pong>(Ping, 0, 2_000) }
            assertTrue("$answer", answer.isSuccess)
        } finally {
            engine.stop()
        }
    }
}
