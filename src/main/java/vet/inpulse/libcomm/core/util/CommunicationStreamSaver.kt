/*
 * Records intercepted messages into two sinks, one for received traffic and one for sent traffic.
 * Each kept message is written as a 4-byte big-endian length followed by its payload bytes. With
 * filtering on, only message types in the matching set are kept, so the default empty sets keep
 * nothing. Output builds up in buffers until close() flushes it.
 */
package vet.inpulse.libcomm.core.util

import java.io.Closeable
import okio.BufferedSink
import okio.Sink
import okio.buffer
import vet.inpulse.libcomm.core.io.engine.CommunicationInterceptor
import vet.inpulse.libcomm.core.protocol.message.MessageType

class CommunicationStreamSaver(
    receivedOutput: Sink, sentOutput: Sink,
    private val filterReceived: Boolean = true,
    private val receivedFilter: Set<MessageType> = setOf(),
    private val filterSent: Boolean = true,
    private val sentFilter: Set<MessageType> = setOf(),
    private val skipCmdByte: Boolean = true
) : CommunicationInterceptor, Closeable {
    private val receivedOutputBuffer: BufferedSink = receivedOutput.buffer()
    private val sentOutputBuffer: BufferedSink = sentOutput.buffer()

    // Only flushes; the underlying sinks stay open
    override fun close() {
        receivedOutputBuffer.flush()
        sentOutputBuffer.flush()
    }

    override fun onMessageReceived(messageType: MessageType, data: ByteArray) {
        // When the command byte is dropped, a payload of 0 or 1 bytes has nothing left, so it is
        // skipped without even a length prefix.
        if (skipCmdByte && data.size <= 1) {
            return
        }

        val skip = if (skipCmdByte) 1 else 0
        // For example, a 5-byte payload with skipCmdByte gives len 4, and bytes 1 to 4 are written
        // after the length 4.
        val len = data.size - skip
        // Filtering off records every message; filtering on records only the types in
        // receivedFilter.
        if (!filterReceived) {
            receivedOutputBuffer.writeInt(len)
            receivedOutputBuffer.write(data, skip, len)
        } else if (receivedFilter.contains(messageType)) {
            receivedOutputBuffer.writeInt(len)
            receivedOutputBuffer.write(data, skip, len)
        }
    }

    override fun onMessageSent(messageType: MessageType, data: ByteArray) {
        if (skipCmdByte && data.size <= 1) {
            return
        }

        val skip = if (skipCmdByte) 1 else 0
        val len = data.size - skip
        if (!filterSent) {
            sentOutputBuffer.writeInt(len)
            sentOutputBuffer.write(data, skip, len)
        } else if (sentFilter.contains(messageType)) {
            sentOutputBuffer.writeInt(len)
            sentOutputBuffer.write(data, skip, len)
        }
    }
}
