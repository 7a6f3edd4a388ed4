/*
 * Pairs a received DNS message with the socket address that sent it.
 */
package vet.inpulse.libcomm.core.mdns

import java.net.InetSocketAddress

data class MdnsMessage(val message: DnsMessage, val from: InetSocketAddress)
