/*
 * Holds serial number, friendly name, battery info, WiFi configuration and WiFi status, each
 * nullable and defaulting to null, so a partially received set can still be represented.
 * fromMyInfo copies those five values from a MyInfo, mapping its wifiStatus onto
 * wifiConnectionInfo.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.device.data.WifiConfiguration
import vet.inpulse.libcomm.core.device.data.WifiStatus

data class ExtendedMyInfo(
    val serialNumber: String? = null,
    val friendlyName: String? = null,
    val batteryInfo: BatteryInfo? = null,
    val wifiConfig: WifiConfiguration? = null,
    val wifiConnectionInfo: WifiStatus? = null,
) {
    companion object {
        fun fromMyInfo(info: MyInfo): ExtendedMyInfo {
            return ExtendedMyInfo(
                info.serialNumber,
                info.friendlyName,
                info.batteryInfo,
                info.wifiConfig,
                info.wifiStatus,
            )
        }
    }
}
