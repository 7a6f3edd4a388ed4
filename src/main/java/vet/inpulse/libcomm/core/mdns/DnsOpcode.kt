package vet.inpulse.libcomm.core.mdns

/**
 * An action selector for processing a DNS query.
 */
enum class DnsOpcode(val value: Short) {
    /**
     * Values are the 4-bit OPCODE field of the DNS header.
     */
    QUERY(0),
    IQUERY(1),
    STATUS(2),
}
