/*
 * Wraps a scanned AccessPoint as a list item. The factory copies its ssid, rssi and auth mode,
 * sorts the rssi into a WifiNetworkSignalLevel by fixed thresholds, and keeps the AccessPoint
 * itself in ref. isSecure is computed once, at construction.
 */
package vet.inpulse.core.acquisition.device

import vet.inpulse.libcomm.core.device.data.AccessPoint
import vet.inpulse.libcomm.core.device.data.WifiAuthMode

data class WifiNetworkItem(
    val ssid: String,
    val signalLevel: WifiNetworkSignalLevel,
    val isConnected: Boolean,
    val wifiAuthMode: WifiAuthMode,
    val signalRssi: Int,
    val ref: AccessPoint,
) {
    val isSecure = wifiAuthMode != WifiAuthMode.Open

    companion object {
        fun fromAccessPoint(accessPoint: AccessPoint, isConnected: Boolean) = WifiNetworkItem(
            ssid = accessPoint.ssid,
            signalLevel = rssiToSignalPower(accessPoint.rssi),
            isConnected = isConnected,
            wifiAuthMode = accessPoint.authMode,
            signalRssi = accessPoint.rssi,
            ref = accessPoint,
        )

        /**
         * Thresholds are strict and checked from the top down, so -40 gives STRONG, -55 gives
         * MEDIUM, and anything at -90 or below gives UNKNOWN.
         */
        fun rssiToSignalPower(rssi: Int): WifiNetworkSignalLevel = when {
            rssi > -40 -> WifiNetworkSignalLevel.VERY_STRONG
            rssi > -50 -> WifiNetworkSignalLevel.STRONG
            rssi > -60 -> WifiNetworkSignalLevel.MEDIUM
            rssi > -70 -> WifiNetworkSignalLevel.WEAK
            rssi > -90 -> WifiNetworkSignalLevel.VERY_WEAK
            else -> WifiNetworkSignalLevel.UNKNOWN
        }
    }
}
