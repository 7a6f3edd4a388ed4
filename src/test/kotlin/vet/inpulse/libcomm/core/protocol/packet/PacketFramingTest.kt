/*
 * Checks the packet encoder and decoder against each other. Payloads framed with the same marker
 * byte and a size field of one, two or four bytes must come back intact, and a damaged or
 * too-short packet must be dropped without losing the packet after it.
 */
package vet.inpulse.libcomm.core.protocol.packet

import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test

class PacketFramingTest {
    private fun encode(payloads: List<String>, sizeBytes: Int): Buffer {
        val wire = Buffer()
        val encoder = EncoderSink(wire, 0x7Eu, sizeBytes)
        for (payload in payloads) {
            encoder.startPacket()
            // Each payload is written between startPacket and endPacket, so each payload becomes
            // one packet.
            encoder.write(Buffer().writeUtf8(payload), payload.length.toLong())
            encoder.endPacket()
        }
        return wire
    }

    private fun decodeAll(wire: Buffer, sizeBytes: Int): List<String> {
        val decoder = DecoderSource(wire, 0x7Eu, sizeBytes)
        val out = mutableListOf<String>()
        while (true) {
            val packet = Buffer()
            // A read of -1 ends the stream; the loop treats every other read as one whole packet
            // placed in a fresh buffer.
            if (decoder.read(packet, 8192) == -1L) return out
            out += packet.readUtf8()
        }
    }

    @Test
    fun xorChecksums() {
        // 0x12 xor 0x6C is 0x7E, so this checksum equals the marker byte passed to the encoder.
        assertEquals(0x7Eu.toUByte(), symmetricChecksum(0x12u, 0x6Cu))
        assertEquals(0x12L xor 0x34L, symmetricBigEndian16Checksum(0x12, 0x34))
        assertEquals(0x01L xor 0x02L xor 0x03L xor 0x04L, symmetricBigEndian32Checksum(0x01, 0x02, 0x03, 0x04))
    }

    @Test
    fun packetsSurviveEveryFieldWidth() {
        for (sizeBytes in listOf(1, 2, 4)) {
            // The '~' character is byte 0x7E in UTF-8, so the third payload puts the marker byte
            // inside the data; the 200-byte payload tests a longer size field.
            val payloads = listOf("GetInfo", "x".repeat(200), "~ starts ~ inside ~")
            assertEquals(payloads, decodeAll(encode(payloads, sizeBytes), sizeBytes))
        }
    }

    @Test
    fun corruptPacketIsDroppedAndTheNextOneStillDecodes() {
        val wire = encode(listOf("first", "second"), 2)
        val bytes = wire.readByteArray()
        bytes[5] = (bytes[5].toInt() xor 0x01).toByte() // inside "first"
        assertEquals(listOf("second"), decodeAll(Buffer().write(bytes), 2))
    }

    @Test
    fun aSizeSmallerThanItsFramingIsDroppedAndTheNextPacketStillDecodes() {
        // The bytes 0x7E, 0x00, 0x01 begin a packet whose size is too small to hold its own
        // framing, and the encoded "next" packet follows them on the same wire.
        val wire = Buffer().write(byteArrayOf(0x7E, 0x00, 0x01)).also { encode(listOf("next"), 2).readAll(it) }
        assertEquals(listOf("next"), decodeAll(wire, 2))
    }
}
