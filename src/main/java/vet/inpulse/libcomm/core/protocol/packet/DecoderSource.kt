/*
 * Reframes a raw byte stream into packet payloads, stripping the optional start byte, the size
 * field and the trailing checksum byte. read scans for a start byte when one is configured, reads
 * the size field and rejects sizes outside the allowed range. It then verifies the checksum by
 * consuming the payload and rewinds through SourceMarker to copy the payload into the caller's
 * buffer. Packets that fail either check are logged and skipped, and the loop resumes scanning.
 * The marker and the input buffer are shared by all helpers, so every helper read moves the same
 * position.
 */
package vet.inpulse.libcomm.core.protocol.packet

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.util.SourceMarker
import vet.inpulse.shared.all.log.warning
import vet.inpulse.shared.all.log.getLogger

/**
 * When this source is read from, it will return payload only, e.g (start byte, size byte and checksum have been stripped).
 * If checksum validation fails, that message will be discarded.
 * If startByte is passed as null, the source will not look for start bytes in the source stream.
 *
 */
class DecoderSource(
    realSource: Source,
    private val startByte: UByte?,
    private val sizeBytes: Int,
    internal val maxPacketSize: Long = (1.toLong() shl (sizeBytes * 8)) - 1
) : ForwardingSource(realSource) {

    private val logger = libcommLogModule.getLogger<DecoderSource>()

    /**
     * All reads go through inputBuffer, a view of the marker, so that a position saved with mark
     * can later be rewound to with reset.
     */
    private val marker = SourceMarker(realSource)
    private val inputBuffer = marker.source()

    // Size fields are unsigned, matching the default maxPacketSize range
    val getMessageSize: (source: BufferedSource) -> Long = when (sizeBytes) {
        // okio readShort and readInt are big-endian; masking keeps the size unsigned, so a byte
        // 0xFF gives 255 rather than -1.
        1 -> { source -> source.readByte().toLong() and 0xFF }
        2 -> { source -> source.readShort().toLong() and 0xFFFF }
        4 -> { source -> source.readInt().toLong() and 0xFFFFFFFFL }
        else -> {
            // Throwing here makes construction fail for size widths other than 1, 2 or 4.
            throw IllegalArgumentException("sizeBytes $sizeBytes is not supported.")
        }
    }

    /**
     * The overhead counts the size field, one checksum byte and the start byte when present; with
     * a start byte and sizeBytes 2 it is 4.
     */
    val bytesOverhead = sizeBytes + 1 + (if (startByte == null) 0 else 1)

    /**
     * Folds the size field into one byte for the packet checksum; with a 1-byte field the size
     * itself is used.
     */
    private fun calculateSizeChecksum(size: Long): Byte {
        return when (sizeBytes) {
            1 -> size.toByte()
            2 -> symmetricBigEndian16Checksum(
                (size and 0xFF00) shr 8,
                size and 0x00FF
            ).toByte()
            4 -> symmetricBigEndian32Checksum(
                (size and 0xFF000000) shr 24,
                (size and 0x00FF0000) shr 16,
                (size and 0x0000FF00) shr 8,
                (size and 0x000000FF)
            ).toByte()
            else -> error("sizeBytes not supported. size: $sizeBytes")
        }
    }

    /**
     * Consumes the payload and the checksum byte from inputBuffer, so the caller must reset the
     * marker before reading the payload again. The size checksum and start byte (0 when absent)
     * are folded in after the payload.
     */
    private fun checkValidChecksum(packetSize: Long): ChecksumResult {
        val dataLength = packetSize - bytesOverhead
        var calculatedChecksum: UByte = 0u
        for (i in 0 until dataLength) {
            calculatedChecksum = symmetricChecksum(
                inputBuffer.readByte().toUByte(),
                calculatedChecksum
            )
        }
        calculatedChecksum = symmetricChecksum(
            calculateSizeChecksum(packetSize).toUByte(),
            startByte ?: 0u,
            calculatedChecksum
        )
        val providedChecksum = inputBuffer.readByte().toUByte()
        return if (calculatedChecksum == providedChecksum) {
            ChecksumResult.Match
        } else {
            ChecksumResult.NoMatch(expected = providedChecksum, calculated = calculatedChecksum)
        }
    }

    /**
     * The matching start byte is consumed too, so the next read begins at the size field.
     */
    private fun discardUntilStartByte(startByte: UByte): DiscardResult {
        while (inputBuffer.request(1)) {
            val readByte = inputBuffer.readByte().toUByte()
            if (readByte == startByte) {
                return DiscardResult.FoundStartByte
            }
        }
        return DiscardResult.Exhausted
    }

    /**
     * Returns -1 when the stream ends before a full size field is available.
     */
    private fun requestAndReadMessageSize(): Long {
        return if (inputBuffer.request(sizeBytes.toLong())) {
            getMessageSize(inputBuffer)
        } else {
            -1
        }
    }

    override fun read(
        sink: Buffer,
        byteCount: Long
    ): Long {
        while (true) {
            var markStart: Long
            var packetSize: Long
            if (startByte == null) {
                // The mark covers the size field so that a rejected size can be rewound to just
                // before it.
                markStart = marker.mark(byteCount = sizeBytes.toLong())
                packetSize = requestAndReadMessageSize()
            } else {
                if (discardUntilStartByte(startByte) == DiscardResult.Exhausted) {
                    return -1
                }
                markStart = marker.mark(byteCount = sizeBytes.toLong())
                packetSize = requestAndReadMessageSize()
            }

            if (packetSize == -1L) {
                return -1
            }
            // With sizeBytes 2 and a start byte, the default maxPacketSize is 65535, so sizes 4
            // through 65534 are accepted.
            if (packetSize !in bytesOverhead.rangeUntil(maxPacketSize)) {
                val contextBuffer = Buffer()
                // peek reads up to 64 bytes for the log without consuming them.
                inputBuffer.peek().read(contextBuffer, 64)
                val context = contextBuffer.readByteString()
                logger.warning {
                    "Discarding packet because size was bigger than maxPacketSize. size: $packetSize, maxPacketSize: $maxPacketSize. context: $context."
                }
                // With a start byte, the next pass scans from the size field for the following
                // start byte.
                marker.reset(markStart)
                // Without a start byte, one byte is skipped so the scan moves forward.
                if (startByte == null) {
                    inputBuffer.skip(1)
                }
                continue
            }
            // This mark spans the payload plus the checksum byte, which checkValidChecksum reads
            // before the payload is copied.
            val fullMessageMark = marker.mark(byteCount = 1.toLong() + (packetSize - bytesOverhead))
            when (val result = checkValidChecksum(packetSize)) {
                ChecksumResult.Match -> {
                    marker.reset(fullMessageMark)
                    // The whole payload of one packet is copied; for a packet size of 10 with 4
                    // bytes of overhead, 6 bytes are returned.
                    inputBuffer.read(sink, byteCount = packetSize - bytesOverhead)
                    // Drops the checksum byte so the next read starts after this packet.
                    inputBuffer.readByte()
                    return packetSize - bytesOverhead
                }
                is ChecksumResult.NoMatch -> {
                    logger.warning {
                        "Discarding packet because checksum was different from expected. expected: ${result.expected}, calculated: ${result.calculated}."
                    }
                    // Rewinds to just after the size field, so the scan resumes inside the
                    // rejected packet's bytes.
                    marker.reset(fullMessageMark)
                }
            }
            continue
        }
    }

    enum class DiscardResult {
        Exhausted,
        FoundStartByte
    }

    sealed class ChecksumResult {
        object Match : ChecksumResult()
        data class NoMatch(val expected: UByte, val calculated: UByte) : ChecksumResult()
    }
}
