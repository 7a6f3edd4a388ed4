/*
 * Checks that DNS messages come back unchanged after serializing and parsing, and that device
 * details are read back from the TXT record of a parsed answer. A round trip writes the message
 * into an okio buffer, copies out all of its bytes and parses the whole array from offset zero.
 */
package vet.inpulse.libcomm.core.mdns

import java.net.Inet4Address
import java.net.InetAddress
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import vet.inpulse.libcomm.core.device.DeviceType

class MdnsMessageTest {
    private fun roundTrip(message: DnsMessage): DnsMessage {
        val bytes = Buffer().also { serializeDnsMessage(message, it) }.readByteArray()
        return deserializeDnsMessage(bytes, 0, bytes.size)
    }

    @Test
    fun queryAndDeviceAnswerSurviveTheWire() {
        val query = MdnsDefs.getDefaultQueryMessage(listOf("_inpulse", "_tcp", "local"), unicast = true)
        assertEquals(query, roundTrip(query))

        val instance = "monitor._inpulse._tcp.local"
        val txt = listOf("firmwareVersion=12", "mac=aa:bb:cc:dd:ee:ff", "protocolVersion=2",
            "hardwareByte=${DeviceType.INMONITOR_20.deviceTypeByte}", "friendlyName=Bay 3")
        // copy keeps the header fields of the query and turns it into an authoritative response
        // with no questions, holding PTR, SRV, TXT and A records for one instance.
        val answer = query.copy(
            response = true, authoritativeAnswer = true, questions = emptyList(),
            answers = listOf(
                PtrRecord(instance, DnsClass.IN, 60, "_inpulse._tcp.local"),
                SrvRecord(instance, DnsClass.IN, 60, 1, 1, 4000, "monitor.local"),
                TxtRecord(instance, DnsClass.IN, 60, txt),
                ARecord("monitor.local", DnsClass.IN, 60, InetAddress.getByAddress(byteArrayOf(10, 0, 0, 7)) as Inet4Address),
            ),
        )
        val parsed = roundTrip(answer)
        assertEquals(answer, parsed)

        // getDeviceInfo returns null when it finds no device, hence the !!; the MAC comes back in
        // upper case although the TXT entry held it in lower case.
        val info = MdnsDefs.getDeviceInfo(parsed)!!
        assertEquals(DeviceType.INMONITOR_20, info.deviceType)
        assertEquals("AA:BB:CC:DD:EE:FF", info.macAddress)
        assertEquals("Bay 3", info.friendlyName)
    }

    @Test
    fun aFriendlyNameWithAnEqualsSignIsReadWhole() {
        // Only the first equals sign splits a TXT entry into key and value, so every later equals
        // sign stays in the value.
        val txt = listOf("firmwareVersion=12", "mac=aa:bb:cc:dd:ee:ff", "protocolVersion=2",
            "hardwareByte=${DeviceType.INMONITOR_20.deviceTypeByte}", "friendlyName=Bay=3")
        val answer = MdnsDefs.getDefaultQueryMessage(listOf("_inpulse", "_tcp", "local")).copy(
            response = true, questions = emptyList(),
            answers = listOf(TxtRecord("monitor._inpulse._tcp.local", DnsClass.IN, 60, txt)),
        )
        // The answer carries only a TXT record, and that is enough for getDeviceInfo to return the
        // friendly name.
        assertEquals("Bay=3", MdnsDefs.getDeviceInfo(roundTrip(answer))!!.friendlyName)
    }
}
