/*
 * Holds a DNS SRV record, passing type SRV up and adding priority, weight, port and target.
 */
package vet.inpulse.libcomm.core.mdns

data class SrvRecord(
    override val name: String,
    override val recordClass: DnsClass,
    override val ttl: Int,
    val priority: Short,
    val weight: Short,
    val port: Short,
    val target: String
) : DnsRecord(DnsRecordType.SRV, name, recordClass, ttl)
