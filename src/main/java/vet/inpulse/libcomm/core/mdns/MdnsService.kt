/*
 * One advertised service, from which the server builds its PTR, SRV, TXT and A records.
 */
package vet.inpulse.libcomm.core.mdns

import java.net.Inet4Address

data class MdnsService(
    val hostname: String,
    val ipv4Addresses: List<Inet4Address>,
    val port: Int,
    val service: List<String>,
    val txt: Map<String, String?>
)
