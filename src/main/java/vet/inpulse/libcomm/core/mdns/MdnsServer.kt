/*
 * Answers mDNS queries for the registered services. open creates a socket and launches a coroutine
 * that matches each incoming question's labels against svcs, builds PTR, SRV, TXT and A records
 * for the matches, and sends one reply per message. addService and removeService edit svcs while
 * that coroutine reads it, so changes apply without reopening. close cancels the coroutine and
 * clears job so that open can run again.
 */
package vet.inpulse.libcomm.core.mdns

import java.net.SocketAddress
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import vet.inpulse.libcomm.core.log.libcommLogModule

internal class MdnsServer(
    private val socketDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    private val logger = libcommLogModule.getLogger(MdnsServer::class)

    /**
     * Non-null while a handler coroutine is running; open refuses to start another until close
     * resets it.
     */
    private var job: Job? = null

    var socketAddress: SocketAddress? = null
        private set

    /**
     * Registered services, keyed by the handle that addService returned, and scanned on every
     * incoming message.
     */
    private val svcs = mutableMapOf<ServerHandle, MdnsService>()

    private var nextId = 0

    /**
     * Joins the hostname and each service label with dots, e.g. dev with [_http, _tcp, local]
     * gives dev._http._tcp.local.
     */
    private fun buildFullDomainName(mdnsService: MdnsService): String {
        val fullDomainName = StringBuilder()
        fullDomainName.append(mdnsService.hostname)
        for (s in mdnsService.service) {
            fullDomainName.append(".")
            fullDomainName.append(s)
        }
        return fullDomainName.toString()
    }

    private fun generatePtrRecord(mdnsService: MdnsService): PtrRecord {
        // The PTR owner is the service type without the hostname, so a query for the type is
        // answered with the full instance name.
        val ptrHost = mdnsService.service.joinToString(".")
        return PtrRecord(
            ptrDomainName = buildFullDomainName(mdnsService),
            recordClass = DnsClass.IN,
            ttl = 60,
            name = ptrHost,
        )
    }

    private fun generateSrvRecord(mdnsService: MdnsService): SrvRecord {
        val fullServiceDomainName = buildFullDomainName(mdnsService)
        // The target is the bare hostname plus .local, matching the A record names; toShort keeps
        // the low 16 bits, so port 50000 becomes -15536.
        return SrvRecord(
            target = "${mdnsService.hostname}.local",
            recordClass = DnsClass.IN,
            name = fullServiceDomainName,
            ttl = 60,
            weight = 1,
            priority = 1,
            port = mdnsService.port.toShort()
        )
    }

    private fun generateTxtRecord(mdnsService: MdnsService): TxtRecord {
        val keys = mdnsService.txt
        // One string per map entry in iteration order: key=value, or the bare key when the value
        // is null.
        val txtRecords = buildList(keys.size) {
            keys.forEach { (key, value) ->
                add(
                    buildString {
                        append(key)
                        if (value != null) {
                            append("=")
                            append(value)
                        }
                    }
                )
            }
        }

        return TxtRecord(
            txtData = txtRecords,
            recordClass = DnsClass.IN,
            name = buildFullDomainName(mdnsService),
            ttl = 60,
        )
    }

    private fun generateARecords(mdnsService: MdnsService): List<ARecord> {
        val name = "${mdnsService.hostname}.local"

        val addresses = mdnsService.ipv4Addresses
        // One A record per IPv4 address, all named hostname.local; an empty address list yields
        // none.
        return addresses.map {
            ARecord(
                name = name,
                recordClass = DnsClass.IN,
                ttl = 60,
                address = it
            )
        }
    }

    /**
     * A service matched by several questions contributes its records once per question, so
     * duplicates can appear.
     */
    private fun generateAnswers(matchedServices: List<Pair<MdnsService, DnsQuestion>>): List<DnsRecord> {
        val records = mutableListOf<DnsRecord>()
        matchedServices.forEach { (service, question) ->
            val generateANY = question.qClass == DnsClass.ANY
            val generateIN = question.qClass == DnsClass.IN
            val responseTypeANY = question.qType == DnsRecordType.ALL
            // Class ANY or type ALL returns PTR, SRV, TXT and every A record; class IN returns
            // only the requested type; other classes and types add nothing.
            if (generateANY || responseTypeANY) {
                val ptrRecord = generatePtrRecord(service)
                val srvRecord = generateSrvRecord(service)
                val txtRecord = generateTxtRecord(service)
                val aRecords = generateARecords(service)
                records.add(ptrRecord)
                records.add(srvRecord)
                records.add(txtRecord)
                records.addAll(aRecords)
            } else if (generateIN) {
                when (question.qType) {
                    DnsRecordType.PTR -> {
                        val ptrRecord = generatePtrRecord(service)
                        records.add(ptrRecord)
                    }

                    DnsRecordType.SRV -> {
                        val srvRecord = generateSrvRecord(service)
                        records.add(srvRecord)
                    }

                    DnsRecordType.TXT -> {
                        val txtRecord = generateTxtRecord(service)
                        records.add(txtRecord)
                    }

                    DnsRecordType.A -> {
                        val aRecords = generateARecords(service)
                        records.addAll(aRecords)
                    }

                    else -> {}
                }
            }
        }
        return records
    }

    /**
     * The finally block closes the socket whether collection ends, throws or is cancelled.
     */
    private fun handleQuestions(scope: CoroutineScope, socket: MdnsSocket) =
        scope.launch {
            try {
                socket.receiveMessage().collect { (message, from) ->
                    if (message.questions.isEmpty()) return@collect

                    val servicesToAnnounce = mutableListOf<Pair<MdnsService, DnsQuestion>>()
                    // containsAll of an empty list is true, so a question with no labels matches
                    // every registered service.
                    message.questions.forEach { question ->
                        // a service matches when its labels contain all labels of the question
                        val matchedServices = svcs
                            .filter { (_, service) -> service.service.containsAll(question.labels) }
                            .map { (_, service) -> service to question }
                        servicesToAnnounce.addAll(matchedServices)
                    }

                    if (servicesToAnnounce.isEmpty()) return@collect

                    val answers = generateAnswers(servicesToAnnounce)

                    // Questions can match a service yet ask for a type that produces no records.
                    if (answers.isEmpty()) return@collect

                    // The reply reuses the query id and carries only answers, with no questions
                    // echoed back.
                    val response = DnsMessage(
                        id = message.id,
                        response = true,
                        opcode = DnsOpcode.QUERY,
                        authoritativeAnswer = true,
                        truncated = false,
                        recursionDesired = false,
                        recursionAvailable = false,
                        responseCode = DnsResponseCode.NO_ERROR,
                        questions = listOf(),
                        answers = answers,
                        additionalRecords = listOf(),
                        authorities = listOf()
                    )

                    // One unicast question is enough to send the whole reply to the sender alone.
                    val isUnicast = message.questions.any { it.unicast }
                    if (isUnicast) {
                        socket.sendMessageTo(
                            message = response,
                            to = from
                        )
                    } else {
                        socket.broadcastMessage(response)
                    }
                }
            } finally {
                socket.close()
            }
        }


    /**
     * Adding the same service twice yields two handles and two sets of answers.
     */
    fun addService(record: MdnsService): ServerHandle {
        val handle = ServerHandle(nextId++)
        svcs[handle] = record
        return handle
    }

    fun removeService(handle: ServerHandle) {
        svcs.remove(handle)
    }

    /**
     * Cancelling the job lets the handler's finally block close the socket.
     */
    fun close() {
        socketAddress = null
        job?.cancel()
        job = null
    }

    fun open(scope: CoroutineScope): Boolean {
        if (job != null) return false
        logger.d { "opening mdns server" }
        val socket = MdnsSocket(dispatcher = socketDispatcher)
        val opened = socket.open()
        if (opened) {
            socketAddress = socket.localSocketAddress()
            job = handleQuestions(scope, socket)
        }
        return opened
    }
}
