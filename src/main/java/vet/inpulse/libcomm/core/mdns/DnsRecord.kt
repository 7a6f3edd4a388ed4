/*
 * Common header of each resource record: type, owner name, class and TTL.
 */
package vet.inpulse.libcomm.core.mdns

sealed class DnsRecord(val type: DnsRecordType, open val name: String, open val recordClass: DnsClass, open val ttl: Int)
