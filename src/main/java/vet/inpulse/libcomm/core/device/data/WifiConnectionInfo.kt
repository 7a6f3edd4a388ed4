/*
 * Pairs an SSID with full authentication details, including any pre-shared password.
 */
package vet.inpulse.libcomm.core.device.data

data class WifiConnectionInfo(
    val ssid: String,
    val wifiAuth: WifiAuth
)
