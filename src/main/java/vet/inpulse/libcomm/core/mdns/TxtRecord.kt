/*
 * Holds a DNS TXT record, with its text data kept as a string list.
 */
package vet.inpulse.libcomm.core.mdns

data class TxtRecord(
    override val name: String,
    override val recordClass: DnsClass,
    override val ttl: Int,
    val txtData: List<String>
) : DnsRecord(DnsRecordType.TXT, name, recordClass, ttl)
