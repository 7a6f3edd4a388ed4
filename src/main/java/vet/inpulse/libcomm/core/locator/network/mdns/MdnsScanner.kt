/*
 * Finds devices on the local network by sending an mDNS query for the "_inpulse._tcp.local"
 * service and turning the replies into scan results. Inside a channelFlow, three coroutines share
 * one MdnsSocket. A receiver reads answers that carry SRV records, checks them and emits built
 * devices. A sender repeats the query every second. A timer cancels both after queryDurationMs.
 * The socket is closed once all three finish or the collector stops.
 */
package vet.inpulse.libcomm.core.locator.network.mdns

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.io.socket.SocketOperator
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.locator.DeviceLocatorUtils
import vet.inpulse.libcomm.core.locator.InterfaceScanner
import vet.inpulse.libcomm.core.locator.InterfaceScannerEvent
import vet.inpulse.libcomm.core.locator.ScanResult
import vet.inpulse.libcomm.core.locator.StateSnapshot
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.mdns.MdnsDefs
import vet.inpulse.libcomm.core.mdns.MdnsSocket
import vet.inpulse.libcomm.core.mdns.SrvRecord
import vet.inpulse.libcomm.core.protocol.CodecSpec
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * queryDurationMs sets how long the whole scan runs; with the default 3000 ms and the 1000 ms
 * resend delay, the query goes out about three times.
 */
class MdnsScanner(private val queryDurationMs: Long = 3000) : InterfaceScanner {
    private val logger: LoggerInterface = libcommLogModule.getLogger(MdnsScanner::class)

    override val transport: IOOperator.Interface = IOOperator.Interface.SOCKET_TCP

    override fun findDeviceCandidates(validate: (DeviceInterfaceInfo) -> Boolean): Flow<ScanResult> =
        channelFlow<ScanResult> {
            val mdnsSocket = MdnsSocket(0)

            // If the socket cannot be opened, the flow completes without emitting anything, so the
            // caller sees an empty scan rather than an error.
            if (!mdnsSocket.open()) return@channelFlow

            try {
                val message = MdnsDefs.getDefaultQueryMessage(listOf("_inpulse", "_tcp", "local"))

                val receiveJob = launch {
                    mdnsSocket.receiveMessage().collect { message ->
                        val srvRecords = message.message.answers.filterIsInstance<SrvRecord>()
                        if (srvRecords.isNotEmpty()) {
                            // Replies with no parsable device info, or that validate rejects, are
                            // dropped and the receiver keeps listening.
                            val deviceInfo = MdnsDefs.getDeviceInfo(message.message) ?: return@collect
                            val deviceInterfaceInfo = DeviceInterfaceInfo.Network(deviceInfo)
                            if (!validate(deviceInterfaceInfo)) return@collect

                            // Only the first SRV record's port is used, and the address comes from
                            // the packet's sender; toUShort().toInt() keeps the port within
                            // 0..65535.
                            val firstSrv = srvRecords.first()
                            DeviceLocatorUtils.buildDevice(
                                CodecSpec(2),
                                deviceInfo,
                                StateSnapshot(
                                    System.currentTimeMillis(),
                                    deviceInfo.batteryLevel?.let { BatteryInfo.Normal(0, it.toInt()) },
                                    null,
                                    null
                                ),
                                SocketOperator(
                                    message.from.address,
                                    firstSrv.port.toUShort().toInt()
                                ),
                                deviceInterfaceInfo,
                            )?.let { send(ScanResult.Complete(it)) }
                        }
                    }
                }

                val sendJob = launch {
                    while (isActive) {
                        mdnsSocket.broadcastMessage(message)
                        delay(1000)
                    }
                }

                val cancelJob = launch {
                    // Receiving never ends by itself, so this timer is what ends the scan, and
                    // joinAll returns only after it has cancelled the other two jobs.
                    delay(queryDurationMs)
                    sendJob.cancel()
                    receiveJob.cancel()
                }

                listOf(sendJob, receiveJob, cancelJob).joinAll()
            } finally {
                // Runs both on normal completion and when the collector cancels the flow.
                mdnsSocket.close()
            }
        }

    override val events: SharedFlow<InterfaceScannerEvent> = MutableSharedFlow()
}
