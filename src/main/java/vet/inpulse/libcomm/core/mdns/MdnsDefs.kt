/*
 * Holds mDNS constants and helpers that build outgoing queries and turn received DNS messages into
 * addresses and device details. getDeviceInfo relies on getTxtEntries merging TXT records from
 * answers, additional records and authorities. getServerAddress falls back from A records to AAAA
 * records to the sender's own address.
 */
package vet.inpulse.libcomm.core.mdns

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import kotlin.math.floor
import kotlin.math.roundToInt
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.locator.DeviceInfo
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress

/**
 * mDNS & DNS Fun
 */
object MdnsDefs {

    /**
     * Standard mDNS UDP port and the IPv4 and IPv6 mDNS multicast groups.
     */
    const val MDNS_PORT = 5353

    val MDNS_IPv4_IP: InetAddress = InetAddress.getByName("224.0.0.251")

    val MDNS_IPv6_IP: InetAddress = InetAddress.getByName("FF02::FB")

    /**
     * Returns the port of the first SRV answer, or null when the answers hold none; other sections
     * are not searched.
     */
    private fun getServerPort(message: DnsMessage): Int? {
        val srvRecord = message.answers.filterIsInstance<SrvRecord>()
        if (srvRecord.isNotEmpty()) return srvRecord.first().port.toInt()
        return null
    }

    /**
     * Merges TXT entries from answers, additional records and authorities. On a duplicate key the
     * later one wins, so authorities override answers. "a=b=c" yields a to b=c, and a bare "flag"
     * maps to itself.
     */
    private fun getTxtEntries(message: DnsMessage): Map<String, String> =
        (message.answers.filterIsInstance<TxtRecord>() +
                message.additionalRecords.filterIsInstance<TxtRecord>() +
                message.authorities.filterIsInstance<TxtRecord>()).flatMap {
            it.txtData.map { s ->
                s.split("=", limit = 2).let { parts -> parts.first() to parts.last() }
            }
        }.toMap()

    fun getDefaultQueryMessage(labels: List<String>, unicast: Boolean = false): DnsMessage {
        // The id is floor(random * 32767), so it lies in 0..32766; the single question asks for
        // all record types in class IN and passes on the caller's unicast flag.
        return DnsMessage(
            id = floor(Math.random() * Short.MAX_VALUE).roundToInt().toShort(),
            response = false,
            opcode = DnsOpcode.QUERY,
            authoritativeAnswer = false,
            truncated = false,
            recursionDesired = false,
            recursionAvailable = false,
            responseCode = DnsResponseCode.NO_ERROR,
            questions = listOf(
                DnsQuestion(
                    labels = labels,
                    qType = DnsRecordType.ALL,
                    qClass = DnsClass.IN,
                    unicast = unicast,
                )
            ),
            answers = emptyList(),
            authorities = emptyList(),
            additionalRecords = emptyList()
        )
    }

    fun getDeviceInfo(message: DnsMessage): DeviceInfo? {
        val txtEntries = getTxtEntries(message)
        val firmwareVersion = txtEntries["firmwareVersion"]?.toIntOrNull()
        val mac = txtEntries["mac"]?.uppercase()
        val protocolVersion = txtEntries["protocolVersion"]?.toIntOrNull()
        // toByte keeps only the low 8 bits, so "200" becomes -56.
        val hardwareByte = txtEntries["hardwareByte"]?.toIntOrNull()?.toByte()
        // A device needs all four required entries to parse and the uppercased mac to pass
        // RemoteAddress.isValid; otherwise null is returned.
        if (firmwareVersion == null || mac == null || !RemoteAddress.isValid(mac) || protocolVersion == null || hardwareByte == null) {
            return null
        }
        // Optional entries that are blank become null, and a non-numeric batteryLevel also becomes
        // null.
        return DeviceInfo(
            macAddress = mac,
            firmwareVersion = firmwareVersion,
            protocolVersion = protocolVersion,
            deviceType = DeviceType.getDeviceTypeFromByte(hardwareByte),
            serialNumber = txtEntries["serialNumber"]?.takeIf { it.isNotBlank() },
            friendlyName = txtEntries["friendlyName"]?.takeIf { it.isNotBlank() },
            batteryLevel = txtEntries["batteryLevel"]?.takeIf { it.isNotBlank() }?.toIntOrNull(),
        )
    }

    fun getServerAddress(address: InetAddress, message: DnsMessage): InetAddress? {
        val aRecord = message.allRecords.filterIsInstance<ARecord>()
        if (aRecord.isNotEmpty()) return aRecord.first().address
        val aaaaRecord = message.allRecords.filterIsInstance<AAAARecord>()
        if (aaaaRecord.isNotEmpty()) return aaaaRecord.first().address
        val isMulticast = when (address) {
            is Inet4Address -> address.isMulticastAddress
            is Inet6Address -> address.isMulticastAddress
            else -> true
        }
        if (!isMulticast) return address
        return null
    }
}
