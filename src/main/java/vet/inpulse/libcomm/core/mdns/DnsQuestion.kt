/*
 * One question entry: name labels, type, class and the unicast-response flag.
 */
package vet.inpulse.libcomm.core.mdns

data class DnsQuestion(val labels: List<String>, val qType: DnsRecordType, val qClass: DnsClass, val unicast: Boolean)
