// Stand-in: what a protocol-v2 device answers about itself, which the library's virtual processors leave out: its
// info (type, firmware, address, serial number, name, battery and Wi-Fi configuration) on GetInfo, its serial
// number and name (kept with its firmware version in [identity], so that they outlast the connection), and a battery
// reading every second.
package stubs.device

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.device.data.WifiAuthMode
import vet.inpulse.libcomm.core.device.data.WifiConfiguration
import vet.inpulse.libcomm.core.device.virtual.processors.MessageProcessor
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress
import vet.inpulse.libcomm.core.protocol.message.Ack
import vet.inpulse.libcomm.core.protocol.message.BatteryInfoMessage
import vet.inpulse.libcomm.core.protocol.message.FriendlyName
import vet.inpulse.libcomm.core.protocol.message.GetBatteryInfo
import vet.inpulse.libcomm.core.protocol.message.GetFriendlyName
import vet.inpulse.libcomm.core.protocol.message.GetInfo
import vet.inpulse.libcomm.core.protocol.message.GetSerialNumber
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.MyInfo
import vet.inpulse.libcomm.core.protocol.message.SerialNumber
import vet.inpulse.libcomm.core.protocol.message.SetFriendlyName
import vet.inpulse.libcomm.core.protocol.message.SetSerialNumber

/** A device's serial number, name and firmware version. */
class Identity(@Volatile var serialNumber: String, @Volatile var name: String, @Volatile var firmwareVersion: Int)

class InfoProcessor(
    private val type: DeviceType,
    private val address: String,
    private val identity: Identity,
) : MessageProcessor {
    override val output = MutableSharedFlow<Message>(extraBufferCapacity = 64)
    private val battery = BatteryInfo.Normal(240, 87)
    private var batteryJob: Job? = null

    override fun processMessage(message: Message, scope: CoroutineScope) {
        if (batteryJob == null) batteryJob = scope.launch {
            while (isActive) {
                output.tryEmit(BatteryInfoMessage(battery))
                delay(1_000)
            }
        }
        when (message) {
            GetInfo -> output.tryEmit(
                MyInfo(
                    2, type.deviceTypeByte, identity.firmwareVersion, RemoteAddress(address), identity.serialNumber, identity.name,
                    battery, WifiConfiguration("", WifiAuthMode.Open),
                ),
            )
            GetSerialNumber -> output.tryEmit(SerialNumber(identity.serialNumber))
            GetFriendlyName -> output.tryEmit(FriendlyName(identity.name))
            GetBatteryInfo -> output.tryEmit(BatteryInfoMessage(battery))
            is SetSerialNumber -> {
                identity.serialNumber = message.serialNumber
                output.tryEmit(Ack(message.type))
            }
            is SetFriendlyName -> {
                identity.name = message.friendlyName
                output.tryEmit(Ack(message.type))
            }
            else -> {}
        }
    }
}
