/*
 * One scanned Wi-Fi network with its name, BSSID address, authentication mode and rssi.
 */
package vet.inpulse.libcomm.core.device.data

import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress

data class AccessPoint(
    val ssid: String,
    val bssid: RemoteAddress,
    val authMode: WifiAuthMode,
    val rssi: Int
)
