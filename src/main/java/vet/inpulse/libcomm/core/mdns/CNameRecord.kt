/*
 * Models a DNS CNAME record that pairs the record's name with the name held in cname.
 */
package vet.inpulse.libcomm.core.mdns

data class CNameRecord(
    override val name: String,
    override val recordClass: DnsClass,
    override val ttl: Int,
    val cname: String,
) : DnsRecord(DnsRecordType.CNAME, name, recordClass, ttl)
