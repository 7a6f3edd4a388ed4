/*
 * Stores each packet's payload in tempBuffer while every write adds its byte count to size and
 * XORs its bytes into checksum; endPacket then builds the frame from those values. size starts at
 * the framing overhead (start byte if any, size field, checksum byte), so the size written out is
 * the length of the whole frame. startPacket resets this state and runs from init. endPacket
 * empties tempBuffer but does not reset size or checksum, so callers must call startPacket before
 * the next packet.
 */
package vet.inpulse.libcomm.core.protocol.packet

import java.io.IOException
import kotlin.experimental.xor
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.blackholeSink

// Buffers a packet's payload and, on endPacket, writes it to actualSink framed by
// the optional start byte, the packet size and an XOR checksum.
class EncoderSink(
    private val actualSink: BufferedSink,
    private val startByte: UByte?,
    private val sizeBytes: Int,
    private val maxPacketSize: Long = (1L shl (sizeBytes * 8)) - 1
) : ForwardingSink(actualSink) {
    private val blackhole: Sink = blackholeSink()
    private var size = 0L
    private var checksum: Byte = 0
    private val tempBuffer = Buffer()

    init {
        startPacket()
    }

    @Throws(IOException::class)
    fun endPacket(): ULong {
        // This check runs before any byte reaches actualSink, so an oversized packet throws
        // IllegalArgumentException and its payload stays in tempBuffer.
        require(size.toULong() < maxPacketSize.toUInt()) {
            "Size of packet is bigger than configured \"maxPacketSize\". Max: $maxPacketSize. Size: ${size.toULong()}"
        }
        startByte?.let {
            actualSink.writeByte(it.toInt())
        }

        // okio writes the size field big-endian, and each of its bytes is XORed into checksum; a
        // sizeBytes other than 1, 2 or 4 writes no size field.
        when (sizeBytes) {
            1 -> {
                checksum =
                    checksum xor (size and 0xFF).toByte() // TODO: Check that this is correct!
                actualSink.writeByte(size.toInt())
            }
            2 -> {
                checksum = checksum xor ((size and 0xFF00) shr 8).toByte()
                checksum = checksum xor (size and 0xFF).toByte()
                actualSink.writeShort(size.toInt())
            }
            4 -> {
                checksum = checksum xor ((size and 0xFF000000) shr 24).toByte()
                checksum = checksum xor ((size and 0xFF0000) shr 16).toByte()
                checksum = checksum xor ((size and 0xFF00) shr 8).toByte()
                checksum = checksum xor (size and 0xFF).toByte()
                actualSink.writeInt(size.toInt())
            }
        }

        actualSink.writeAll(tempBuffer)
        actualSink.writeByte(checksum.toInt())

        return size.toULong()
    }

    fun startPacket() {
        // Discards payload left over from a packet that never reached endPacket.
        tempBuffer.readAll(blackhole)
        if (startByte != null) {
            // Example: with a start byte and sizeBytes 2 the overhead is 4 bytes, so 10 payload
            // bytes give a size of 14.
            size = sizeBytes + 2L
            checksum = startByte.toByte()
        } else {
            size = sizeBytes + 1L
            checksum = 0
        }
    }

    override fun write(source: Buffer, byteCount: Long) {
        size += byteCount
        // The unsafe cursor reads the source's segments in place to XOR them without consuming
        // anything; tempBuffer.write moves the bytes afterwards.
        source.readUnsafe().run {
            next()
            var countBytes = 0L
            while (countBytes < byteCount) {
                for (i in start until end) {
                    checksum = checksum xor data!![i]
                }
                countBytes += end - start
                next()
            }
        }
        tempBuffer.write(source, byteCount)
    }
}
