package vet.inpulse.libcomm.core.mdns

import java.net.Inet4Address

/**
 * IPv4 host address
 */
data class ARecord(
    override val name: String,
    override val recordClass: DnsClass,
    override val ttl: Int,
    val address: Inet4Address,
) : DnsRecord(DnsRecordType.A, name, recordClass, ttl)
