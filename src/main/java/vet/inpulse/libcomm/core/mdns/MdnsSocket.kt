/*
 * Wraps one IPv4 multicast UDP socket for mDNS. `open` binds the port on all local addresses,
 * joins the mDNS group on each valid IPv4 interface, and starts a coroutine that decodes incoming
 * datagrams as DNS messages. Those messages go out, paired with their sender, on a shared flow.
 * Sends either go to one address, or go to the group address once per joined interface. Sends do
 * nothing until `open` succeeds; `close` cancels the receiver, clears the socket and closes it.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package vet.inpulse.libcomm.core.mdns

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.NetworkInterface
import java.net.SocketAddress
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okio.Buffer
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.util.NetworkInterfaceUtils
import vet.inpulse.shared.all.log.trace

class MdnsSocket(
    val port: Int = MdnsDefs.MDNS_PORT,
    replay: Int = 1,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    internal val logger = libcommLogModule.getLogger(MdnsSocket::class)
    private val scope = CoroutineScope(
        SupervisorJob() + dispatcher,
    )
    /**
     * A non-null job marks the socket as open, so a second `open` returns false until `close`
     * clears it.
     */
    private val receiveJobRef = atomic<Job?>(null)
    private val socketRef = atomic<SocketAndInterfaces?>(null)
    /**
     * With the default replay of 1, a collector that subscribes late still gets the most recent
     * message.
     */
    internal val receivedMessages = MutableSharedFlow<MdnsMessage>(replay = replay)

    private var receiveJob: Job? by receiveJobRef
    private var socket: SocketAndInterfaces? by socketRef


    data class SocketAndInterfaces(
        val socket: MulticastSocket,
        val ifaces: List<NetworkInterface>
    )

    companion object {
        val MDNS_ADDRESS: InetSocketAddress = InetSocketAddress(MdnsDefs.MDNS_IPv4_IP, MdnsDefs.MDNS_PORT)
    }


    /**
     * Blocks until a datagram arrives. Only the first `packet.length` bytes are decoded, because
     * the reused buffer can still hold stale bytes from a longer earlier packet.
     */
    internal fun receiveDnsResponse(datagramSocket: DatagramSocket, receiveBuffer: ByteArray): Pair<DnsMessage, InetSocketAddress> {
        val packet = DatagramPacket(receiveBuffer, receiveBuffer.size)
        datagramSocket.receive(packet)

        logger.trace { "received: ${packet.socketAddress} <- ${receiveBuffer.toHexString(endIndex = packet.length)}" }

        val message = deserializeDnsMessage(
            receiveBuffer,
            0,
            packet.length,
        )

        return message to packet.socketAddress as InetSocketAddress
    }

    private fun receiveMessages(job: Job, s: MulticastSocket): Job {
        return scope.launch(job) {
            // A datagram longer than 2048 bytes is truncated to the buffer before decoding.
            val receiveBuffer = ByteArray(2048)

            // `use` closes the socket when the loop ends or the coroutine fails.
            s.use {
                // Errors never end the loop. After `close`, `receive` throws an `IOException`,
                // which is ignored, and then the cancelled job fails `isActive`.
                while (isActive) {
                    try {
                        val (message, address) = receiveDnsResponse(s, receiveBuffer)
                        logger.d { "Socket: ${s.localSocketAddress}: Received mDNS packet from address $address." }
                        logger.trace { "RX <<< $message" }

                        val mdnsMessage = MdnsMessage(message, address)

                        receivedMessages.emit(mdnsMessage)
                    } catch (e: IOException) {
                        // ignored, keep receiving while active
                    } catch (e: Exception) {
                        // invalid message or parsing error
                        logger.v { "mDNS message parse error: $e" }
                    }
                }
            }
        }
    }

    private fun sendDnsMessage(
        socket: DatagramSocket,
        message: DnsMessage,
        address: InetSocketAddress
    ): ByteArray {
        val output = Buffer()
        serializeDnsMessage(message, output)
        val byteArray = output.readByteArray()
        val packet = DatagramPacket(
            /* buf = */ byteArray,
            /* length = */ byteArray.size,
            /* address = */ address
        )
        logger.trace { "sending: $address -> ${byteArray.toHexString()}" }
        socket.send(packet)

        // Returns the encoded bytes, which the callers here do not use.
        return byteArray
    }


    fun broadcastMessage(message: DnsMessage) {
        // Does nothing while closed.
        socket?.let { (socket, ifaces) ->
            for (iface in ifaces) {
                // Selects the outgoing interface for multicast, so each joined interface gets its
                // own copy of the message.
                socket.networkInterface = iface

                sendDnsMessage(socket, message, MDNS_ADDRESS)
            }
        }
    }

    fun close() {
        logger.d { "Closing socket at ${socket?.socket?.localSocketAddress}." }
        receiveJob?.cancel()
        receiveJob = null

        // The reference is cleared before closing, so other calls see null rather than a closing
        // socket.
        val s = socket
        socket = null
        s?.socket?.close()
    }

    fun localSocketAddress(): SocketAddress? {
        return socket?.socket?.localSocketAddress
    }

    fun open(): Boolean {
        // sanity check
        if (receiveJob != null) {
            return false
        }

        return try {
            val networkInterfaces = NetworkInterfaceUtils.getValidIPv4Interfaces()
            // Binds the wildcard address on `port`, which defaults to the mDNS port.
            val socket = MulticastSocket(InetSocketAddress(null as InetAddress?, port))
            try {
                for (iface in networkInterfaces) {
                    // If any join fails, the socket is closed and the error reaches the outer
                    // catch, so `open` returns false.
                    socket.joinGroup(MDNS_ADDRESS, iface)
                }
            } catch (e: Exception) {
                socket.close()
                throw e
            }

            logger.d { "Opened socket at ${socket.localSocketAddress}." }

            this.socket = SocketAndInterfaces(socket, networkInterfaces)
            // The fresh `Job` becomes the receive coroutine's parent instead of the scope's
            // `SupervisorJob`; `close` cancels it through `receiveJob`.
            this.receiveJob = receiveMessages(Job(), socket)

            true
        } catch (e: Exception) {
            logger.e(e) { "Could not open MulticastSockets" }
            false
        }
    }

    fun receiveMessage(): SharedFlow<MdnsMessage> {
        return receivedMessages
    }

    fun sendMessageTo(message: DnsMessage, to: InetSocketAddress) {
        // Does nothing while closed; otherwise sends a unicast message to `to`.
        socket?.socket?.let {
            sendDnsMessage(it, message, to)
        }
    }
}
