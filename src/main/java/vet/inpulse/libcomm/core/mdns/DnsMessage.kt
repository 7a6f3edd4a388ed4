/*
 * Holds one DNS message as its header fields, with opcode and response code as enums, then a
 * question list and three record sections.
 */
package vet.inpulse.libcomm.core.mdns

data class DnsMessage(
    val id: Short,
    val response: Boolean,
    val opcode: DnsOpcode,
    val authoritativeAnswer: Boolean,
    val truncated: Boolean,
    val recursionDesired: Boolean,
    val recursionAvailable: Boolean,
    val responseCode: DnsResponseCode,
    val questions: List<DnsQuestion>,
    val answers: List<DnsRecord>,
    val authorities: List<DnsRecord>,
    val additionalRecords: List<DnsRecord>
) {
    /**
     * Rebuilds the list on each access, in answer, authority, additional order; it is empty only
     * when all three sections are.
     */
    val allRecords: List<DnsRecord>
        get() = answers + authorities + additionalRecords
}
