/*
 * Simulates a device behind the IOOperator byte interface using two in-memory message queues and a
 * single-threaded scheduler. Bytes the client writes are unframed by the decoder, deserialized by
 * the protocol and queued for the device task. That task polls the queue and hands each message to
 * the subclass's processMessage. Messages passed to sendMessage travel the other way: on each read
 * they are serialized and framed into a packet held in encoderBuffer until drained. Traffic flows
 * only between open and close, and close stops the task from rescheduling.
 */
package vet.inpulse.libcomm.core.device.virtual.operator

import java.io.EOFException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import okio.Buffer
import okio.Timeout
import okio.buffer

import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.log.libcommIoLogModule
import vet.inpulse.libcomm.core.protocol.CodecSpec
import vet.inpulse.libcomm.core.protocol.Protocol
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.packet.DecoderSource
import vet.inpulse.libcomm.core.protocol.packet.EncoderSink
import vet.inpulse.libcomm.core.util.MpscBlockingLinkedQueue
import vet.inpulse.shared.all.log.trace

abstract class VirtualOperator(private val protocol: Protocol, codecSpec: CodecSpec) : IOOperator() {
    private val logger = libcommIoLogModule.getLogger(this::class)
    private val opened = AtomicBoolean(false)

    private val clientToDevice = MpscBlockingLinkedQueue<Message>()
    private val deviceToClient = MpscBlockingLinkedQueue<Message>()

    private val eventLoop = Executors.newSingleThreadScheduledExecutor()
    /**
     * Waits at most 1 ms for a message so each pass ends quickly. It catches processing errors so
     * one bad message does not end the loop.
     */
    private val deviceTask: Runnable = Runnable {
        try {
            clientToDevice.poll(1, TimeUnit.MILLISECONDS)?.let {
                processMessage(it, eventLoop)
            }
        } catch (e: Exception) {
            (e as java.lang.Throwable).printStackTrace()
        }

        // Requeues itself through scheduleDeviceTask, which submits only while opened is true, so
        // close ends the loop after the current pass.
        scheduleDeviceTask()
    }

    private val decoderBuffer = Buffer()
    /**
     * Reads framed bytes out of decoderBuffer, built from the codec's startByte and sizeBytes.
     */
    private val decoder = DecoderSource(decoderBuffer, codecSpec.startByte, codecSpec.sizeBytes).buffer()

    private val encoderBuffer = Buffer()
    private val encoder = EncoderSink(encoderBuffer, codecSpec.startByte, codecSpec.sizeBytes)
    private val bufferedEncoder = encoder.buffer()
    private val protocolInputBuffer = Buffer()

    private fun scheduleDeviceTask() {
        if (opened.get())
            eventLoop.submit(deviceTask)
    }

    override val `interface`: Interface
        get() = Interface.VIRTUAL
    override fun isOpened(): Boolean = opened.get()

    override fun open(): Boolean {
        return if (opened.compareAndSet(false, true)) {
            eventLoop.submit(deviceTask)
            true
        } else false
    }

    override fun flush() { }

    fun sendMessage(message: Message) {
        if (opened.get())
            deviceToClient.offer(message)
    }

    override fun timeout(): Timeout {
        return Timeout.NONE
    }

    override fun tryToReadFromIO(sink: Buffer, byteCount: Long): Long {
        if (!opened.get()) return -1
        // Leftover bytes from a packet larger than an earlier byteCount are drained before a new
        // message is taken, so packets never interleave.
        if (encoderBuffer.size > 0) return encoderBuffer.read(sink, byteCount)
        // Non-blocking poll: an empty queue yields 0, meaning no data yet, distinct from -1 for
        // closed.
        val msg = deviceToClient.poll()
        logger.trace { "<--- $msg" }

        return if (msg != null) {
            // The buffered encoder is flushed before endPacket so the whole serialized payload
            // lands inside the frame.
            encoder.startPacket()
            protocol.serialize(msg, bufferedEncoder)
            bufferedEncoder.flush()
            encoder.endPacket()
            encoder.flush()

            encoderBuffer.read(sink, byteCount)
        } else 0
    }

    override fun tryToWriteOnIO(source: Buffer, byteCount: Long) {
        if (!opened.get()) throw EOFException("closed")
        logger.trace { "---> ${source.peek().readByteString()} " }

        // Bytes pass from source into decoderBuffer, then through the decoder into
        // protocolInputBuffer. That buffer is cleared after each deserialize attempt, whether it
        // succeeds or fails.
        source.read(decoderBuffer, byteCount)
        decoder.read(protocolInputBuffer, byteCount)
        protocol.deserialize(protocolInputBuffer).apply { protocolInputBuffer.clear() }
            .also { logger.trace { "---> $it " } }
            .onSuccess { clientToDevice.offer(it) }
            // The JDK member: this build's class reader cannot see the stdlib's inline printStackTrace.
            .onFailure { (it as java.lang.Throwable).printStackTrace() }
    }

    /**
     * compareAndSet makes only the first close after open release one permit on each queue's
     * available.
     */
    override fun close() {
        if (opened.compareAndSet(true, false)) {
            clientToDevice.available.release()
            deviceToClient.available.release()
        }
    }

    /**
     * Runs on the eventLoop thread, one message at a time. The executor is passed in so
     * implementations can schedule work on that same thread.
     */
    abstract fun processMessage(message: Message, eventLoop: ScheduledExecutorService)
}
