/*
 * Carries a device's self-description as a MyInfo message and splits it into two views: fixed
 * identity through toDeviceInfo, and changing battery and Wi-Fi state through toStateSnapshot.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.device.data.WifiConfiguration
import vet.inpulse.libcomm.core.device.data.WifiStatus
import vet.inpulse.libcomm.core.locator.DeviceInfo
import vet.inpulse.libcomm.core.locator.StateSnapshot
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress

data class MyInfo(
    val protocolVersion: Int,
    val deviceTypeByte: Byte,
    val firmwareVersion: Int,
    val macAddress: RemoteAddress,
    val serialNumber: String? = null,
    val friendlyName: String? = null,
    val batteryInfo: BatteryInfo? = null,
    val wifiConfig: WifiConfiguration? = null,
    val wifiStatus: WifiStatus? = null,
) : Message(MessageType.MyInfo) {
    /**
     * The MAC address becomes a string and the raw type byte is mapped to a DeviceType; battery
     * and Wi-Fi fields are left out.
     */
    fun toDeviceInfo() = DeviceInfo(
        macAddress = macAddress.toString(),
        firmwareVersion = firmwareVersion,
        protocolVersion = protocolVersion,
        deviceType = DeviceType.getDeviceTypeFromByte(deviceTypeByte),
        serialNumber = serialNumber,
        friendlyName = friendlyName,
    )

    /**
     * The caller supplies the timestamp because the message holds none; missing optional fields
     * pass through as null.
     */
    fun toStateSnapshot(timeMillis: Long) = StateSnapshot(
        timeMillis = timeMillis,
        batteryInfo = batteryInfo,
        wifiConfiguration = wifiConfig,
        wifiStatus = wifiStatus,
    )
}
