/*
 * Holds a DNS NS record whose extra field is the name-server domain.
 */
package vet.inpulse.libcomm.core.mdns

data class NsRecord(
    override val name: String,
    override val recordClass: DnsClass,
    override val ttl: Int,
    val nsdName: String
) : DnsRecord(DnsRecordType.NS, name, recordClass, ttl)
