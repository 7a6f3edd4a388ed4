/*
 * Describes how a device was reached: a virtual marker, network details carrying the device's own
 * info, USB ids, a serial port with optional ids, or a Bluetooth address. Because the interface is
 * sealed, a when over it can cover every case without an else branch.
 */
package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress
import vet.inpulse.libcomm.core.util.appendHex
import vet.inpulse.libcomm.core.util.toHexString

sealed interface DeviceInterfaceInfo {
    object Virtual : DeviceInterfaceInfo

    data class Network(
        val deviceInfo: DeviceInfo
    ) : DeviceInterfaceInfo

    data class Usb(
        val vid: Int,
        val pid: Int,
    ) : DeviceInterfaceInfo {
        /**
         * Writes vid and pid in hex through appendHex instead of the decimal form the data class
         * would print.
         */
        override fun toString(): String {
            return buildString {
                append("Usb(")
                append("vid=")
                appendHex(vid)
                append(", pid=")
                appendHex(pid)
                append(")")
            }
        }
    }

    data class Serial(
        val comPortPath: String,
        val vid: Int?,
        val pid: Int?,
        // only for Windows
        val fullWindowsPath: String?
    ) : DeviceInterfaceInfo {
        /**
         * A null vid or pid prints as null, since toHexString is called only on non-null values.
         */
        override fun toString(): String {
            return buildString {
                append("DeviceInterfaceInfo.Serial(")
                append("comPortPath=").append(comPortPath).append(", ")
                append("vid=").append(vid?.toHexString()).append(", ")
                append("pid=").append(pid?.toHexString()).append(", ")
                append("fullWindowsPath=").append(fullWindowsPath)
                append(")")
            }
        }
    }

    data class Bluetooth(
        val remoteAddress: RemoteAddress,
        val friendlyName: String?,
    ) : DeviceInterfaceInfo
}
