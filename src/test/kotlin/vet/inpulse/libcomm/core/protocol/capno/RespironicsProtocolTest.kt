/*
 * Checks how the capnography packet reader handles input that is not yet complete, noise before a
 * packet, and commands it does not know. The packets are built by a helper that uses the
 * protocol's own checksum.
 */
package vet.inpulse.libcomm.core.protocol.capno

import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import vet.inpulse.libcomm.core.protocol.capno.RespironicsProtocol.Companion.calculateChecksum
import vet.inpulse.libcomm.core.protocol.capno.RespironicsProtocol.Companion.deserializeMessage
import vet.inpulse.libcomm.core.protocol.capno.RespironicsProtocol.Companion.isValidPacket

class RespironicsProtocolTest {
    /** A packet as the sensor sends it: command, length (data bytes plus checksum), data, checksum. */
    private fun packet(command: Int, vararg data: Int): ByteArray {
        // The length byte counts the data bytes plus the checksum byte; for example, packet(0xF1,
        // 0x10, 0x20) writes the command, length 3, the two data bytes and then the checksum.
        val body = byteArrayOf(command.toByte(), (data.size + 1).toByte()) + data.map { it.toByte() }.toByteArray()
        return body + calculateChecksum(body)
    }

    private val stop = packet(0xC9)

    @Test
    fun aPacketNotYetWholeIsNotValid() {
        assertFalse(isValidPacket(byteArrayOf(0xC9.toByte())))
        // Removing only the final checksum byte is enough to make the packet invalid.
        assertFalse(isValidPacket(stop.copyOf(stop.size - 1)))
    }

    @Test
    fun aPacketAfterNoiseIsReadFromItsCommandByte() {
        // The one stray byte before the packet is skipped, and reading starts at the command byte.
        assertEquals(StopContinuousMode, deserializeMessage(byteArrayOf(0x05) + stop))
    }

    @Test
    fun aPacketOfAnUnknownCommandIsSkippedWhole() {
        val stream = Buffer().write(packet(0xF1, 0x10, 0x20)).write(stop)
        // The unknown packet gives null, yet it is consumed entirely, so the next call begins at
        // the stop packet.
        assertNull(deserializeMessage(stream))
        assertEquals(StopContinuousMode, deserializeMessage(stream))
    }
}
