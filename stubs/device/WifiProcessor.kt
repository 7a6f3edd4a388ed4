// Stand-in: a device's Wi-Fi side: a scan finds one WPA2 network, "Clinic", whose password is "secret"; a join with
// it gets an address, one with another password is refused (the station is disconnected for an expired
// authentication). From the message after a join on, each message brings the join's outcome again, until the next
// join, as the device reports its state while the app's screen asks.
package stubs.device

import java.net.Inet4Address
import java.net.InetAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import vet.inpulse.libcomm.core.device.data.AccessPoint
import vet.inpulse.libcomm.core.device.data.Ipv4Info
import vet.inpulse.libcomm.core.device.data.WifiAuth
import vet.inpulse.libcomm.core.device.data.WifiAuthMode
import vet.inpulse.libcomm.core.device.data.WifiConfiguration
import vet.inpulse.libcomm.core.device.data.WifiDisconnectReason
import vet.inpulse.libcomm.core.device.data.WifiEvent
import vet.inpulse.libcomm.core.device.virtual.processors.MessageProcessor
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress
import vet.inpulse.libcomm.core.protocol.message.Ack
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.MessageType
import vet.inpulse.libcomm.core.protocol.message.WifiConfigurationMessage
import vet.inpulse.libcomm.core.protocol.message.WifiConnect
import vet.inpulse.libcomm.core.protocol.message.WifiDisconnect
import vet.inpulse.libcomm.core.protocol.message.WifiEventMessage
import vet.inpulse.libcomm.core.protocol.message.WifiGetConfiguration
import vet.inpulse.libcomm.core.protocol.message.WifiStartScan

class WifiProcessor : MessageProcessor {
    override val output = MutableSharedFlow<Message>(extraBufferCapacity = 256)
    private val ap = AccessPoint("Clinic", RemoteAddress("10:20:30:40:50:60"), WifiAuthMode.Wpa2Psk, -55)
    private var outcome = emptyList<WifiEvent>()
    private var joined = WifiConfiguration("", WifiAuthMode.Open)

    override fun processMessage(message: Message, scope: CoroutineScope) {
        if (message !is WifiConnect) outcome.forEach { output.tryEmit(WifiEventMessage(it)) }
        when (message) {
            WifiGetConfiguration -> output.tryEmit(WifiConfigurationMessage(joined))
            WifiStartScan -> listOf(Ack(MessageType.WifiStartScan), WifiEventMessage(WifiEvent.AccessPointFound(ap)),
                WifiEventMessage(WifiEvent.ScanFinished)).forEach { output.tryEmit(it) }
            WifiDisconnect -> output.tryEmit(Ack(MessageType.WifiDisconnect))
            is WifiConnect -> {
                val ip = InetAddress.getByName("192.168.0.20") as Inet4Address
                val right = (message.connection.wifiAuth as? WifiAuth.PreSharedKey)?.password == "secret"
                outcome = if (right) listOf(WifiEvent.GotIpv4(ap, Ipv4Info(ip, ip, ip)))
                else List(3) { WifiEvent.Disconnected(WifiDisconnectReason.AuthExpire) }
                if (right) joined = WifiConfiguration(ap.ssid, ap.authMode)
                output.tryEmit(Ack(MessageType.WifiConnect))
            }
            else -> {}
        }
    }
}
