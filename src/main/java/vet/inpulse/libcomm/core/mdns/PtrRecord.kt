/*
 * Holds a DNS PTR record and passes the fixed PTR type to DnsRecord.
 */
package vet.inpulse.libcomm.core.mdns

data class PtrRecord(
    override val name: String,
    override val recordClass: DnsClass,
    override val ttl: Int,
    val ptrDomainName: String
) : DnsRecord(DnsRecordType.PTR, name, recordClass, ttl)
