/*
 * Discovers mDNS services by multicasting a query once a second and collecting matching responses
 * until the timeout ends the search. queryService owns one MdnsSocket for the whole call: it opens
 * it, runs a resend coroutine and a receive collector in the same timeout scope, and closes it in
 * finally. Responses missing a PTR, SRV, TXT or A record are dropped, and the gathered services
 * are returned without repeats.
 */
package vet.inpulse.libcomm.core.mdns

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.shared.all.log.LoggerInterface

class MdnsClient {
    private val logger: LoggerInterface = libcommLogModule.getLogger(MdnsClient::class)

    /**
     * Sends a DNS Query to mDNS broadcast address and resolves all received answers.
     * Resolves after timeout of [timeout].
     */
    suspend fun queryService(labels: List<String>, timeout: Duration, unicast: Boolean = false): Result<List<MdnsService>> {
        logger.d { "querying mDNS services with label $labels" }
        // Port 0 lets the system pick the local port; if opening fails, a failed Result is
        // returned before anything is sent.
        val socket = MdnsSocket(0)
        if (!socket.open()) return Result.failure(IllegalStateException("could not open socket"))
        val result = mutableListOf<MdnsService>()
        try {
            // At the timeout this cancels both the resend loop and the collection and yields null,
            // which is ignored; services found so far stay in result.
            withTimeoutOrNull(timeout) {
                // re-send the query every second until the timeout cancels the scope
                launch {
                    while (isActive) {
                        socket.broadcastMessage(MdnsDefs.getDefaultQueryMessage(labels, unicast))
                        delay(1.seconds)
                    }
                }
                socket.receiveMessage().collect { (mdnsMessage, address) ->
                    if (!mdnsMessage.response) return@collect
                    // Labels _http, _tcp, local are joined to _http._tcp.local, and any answer
                    // whose name starts with that admits the whole message.
                    if (mdnsMessage.answers.any { it.name.startsWith(labels.joinToString(".")) }) {
                        val ptr = mdnsMessage.answers.filterIsInstance<PtrRecord>().firstOrNull()
                        val srv = mdnsMessage.answers.filterIsInstance<SrvRecord>().firstOrNull()
                        val txt = mdnsMessage.answers.filterIsInstance<TxtRecord>().firstOrNull()
                        val a = mdnsMessage.answers.filterIsInstance<ARecord>()
                        val addr = MdnsDefs.getServerAddress(address.address, mdnsMessage)
                        if (ptr != null && srv != null && txt != null && a.isNotEmpty() && addr != null) {
                            // The port is read as unsigned, so a signed -1 becomes 65535; TXT
                            // entries split at the first '=', so a=b=c gives a to b=c and a bare
                            // flag maps to null.
                            val mdnsService = MdnsService(
                                hostname = srv.target,
                                ipv4Addresses = a.map { it.address },
                                port = srv.port.toUShort().toInt(),
                                service = srv.name.split("."),
                                txt = txt.txtData.associate { entry ->
                                    entry.split("=", limit = 2).let { parts ->
                                        parts.first() to (if (parts.size > 1) parts.last() else null)
                                    }
                                }
                            )
                            logger.d { "found mDNS service: $mdnsService" }
                            result += mdnsService
                        }
                    }
                }
            }
        } finally {
            socket.close()
        }
        // toSet drops services reported again after the periodic resends, keeping the order they
        // were first seen.
        return Result.success(result.toSet().toList())
    }
}
