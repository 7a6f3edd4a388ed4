package vet.inpulse.libcomm.core.mdns

import java.net.Inet6Address

/**
 * IPv6 host address
 */
data class AAAARecord(
    override val name: String,
    override val recordClass: DnsClass,
    override val ttl: Int,
    val address: Inet6Address,
) : DnsRecord(DnsRecordType.AAAA, name, recordClass, ttl)
