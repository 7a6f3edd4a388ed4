package vet.inpulse.libcomm.core.mdns

/**
 * Values are the TYPE/QTYPE codes from the DNS wire format; ALL (255, "*") is meaningful only in questions.
 */
enum class DnsRecordType(val value: Short) {
    A(1),
    NS(2),
    CNAME(5),
    PTR(12),
    TXT(16),
    AAAA(28),
    SRV(33),
    ALL(255),
}
